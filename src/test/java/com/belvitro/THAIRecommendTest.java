/*
 * Checks the photo recommendation for a child member from end to end. Each test signs in a new
 * user, adds a child, writes JPEGs to the camera folder and saves scan rows for them. It then asks
 * Pig2019AIHelper for the member's photos and compares the paths that come back. setUp closes the
 * previous test's face database before starting the AI, so the rows go to this test's app.
 */
package com.belvitro;

import static com.belvitro.AITestSupport.GB;
import static com.belvitro.AITestSupport.freshFaceDB;
import static com.belvitro.AITestSupport.phoneWithMemory;
import static com.belvitro.AITestSupport.photo;
import static com.belvitro.AITestSupport.scanned;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belvitro.db.entities.THAI_ScanFile;
import com.belvitro.scan.THAI_ScanType;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.views.pig2019.widgets.Pig2019AIHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * L2: the timeline's AI card asks for the phone's photos of a member: photos with a face of the
 * member's age and gender, taken since the birthday.
 */
@RunWith(StandInRunner.class)
public class THAIRecommendTest {
    /**
     * 24 × 3600 × 1000 = 86,400,000 ms; the L makes the last product a long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void setUp() throws Exception {
        freshFaceDB();
        phoneWithMemory(4 * GB);
    }

    @Test
    public void recommendsThePhotosOfTheMembersAgeAndGenderSinceTheBirthday() throws Exception {
        signIn(newUser());
        IMember leo = addChild("Leo", "son", "2019-05-01");
        // As the timeline does before it asks: its events are loaded once.
        NEventsFactory.getInstance().doGetNextPageByRebuildNavBar(leo.getBabyId(), null);
        // The engine is read from the device instead of being fixed, so the matching rows carry
        // this phone's scan type.
        THAI_ScanType engine = DeviceUtils.getAIScanType();
        String other = "male".equals(leo.getMGender()) ? "female" : "male";
        long now = System.currentTimeMillis();
        long beforeBirth = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2019-01-01").getTime();

        // Each photo differs from the member in one respect. The first matches age and gender. The
        // second is 20 years older and of the other gender, and the third has no face. The fourth
        // matches but was taken on 2019-01-01, before the 2019-05-01 birthday. Only the first is
        // expected.
        File his = photo("Camera", "IMG_7001.jpg", now - DAY);
        scanned(his, engine, 1, leo.getMAge(), leo.getMGender());
        scanned(photo("Camera", "IMG_7002.jpg", now - 2 * DAY), engine, 1, leo.getMAge() + 20, other);
        scanned(photo("Camera", "IMG_7003.jpg", now - 3 * DAY), engine, 0, null, null);
        scanned(photo("Camera", "IMG_7004.jpg", beforeBirth), engine, 1, leo.getMAge(), leo.getMGender());

        assertEquals(paths(his), recommend(leo));

        // With the AI switched off nothing is recommended.
        THAI.Companion.setRunAIEnable(false);
        // The finally turns the AI back on even when the assertion fails.
        try {
            assertNull(recommend(leo));
        } finally {
            THAI.Companion.setRunAIEnable(true);
        }
    }

    @Test
    public void recommendsOnlyThePhotosOfThePhonesEngine() throws Exception {
        signIn(newUser());
        IMember leo = addChild("Leo", "son", "2019-05-01");
        NEventsFactory.getInstance().doGetNextPageByRebuildNavBar(leo.getBabyId(), null);
        long now = System.currentTimeMillis();
        File his = photo("Camera", "IMG_7101.jpg", now - DAY);
        scanned(his, DeviceUtils.getAIScanType(), 1, leo.getMAge(), leo.getMGender());
        // The same kind of face, found by an engine this phone does not use.
        scanned(photo("Camera", "IMG_7102.jpg", now - 2 * DAY), THAI_ScanType.SEETA, 1, leo.getMAge(), leo.getMGender());

        // Both rows match age, gender and date; only the engine tells them apart.
        assertEquals(paths(his), recommend(leo));
    }

    private static List<String> recommend(IMember member) {
        AtomicReference<List<THAI_ScanFile>> result = new AtomicReference<>();
        // The flag is kept apart from the result because a null list is a valid answer (the AI
        // switched off); the one-element array lets the callback set it.
        boolean[] answered = new boolean[1];
        Pig2019AIHelper.getPhotoRecommendByMemberId(member.getMId(), new DataCallback<List<THAI_ScanFile>>() {
            @Override
            public void dataLoadSuccess(List<THAI_ScanFile> files, Object... args) {
                result.set(files);
                answered[0] = true;
            }

            @Override
            public void dataLoadFail(Object... args) {
                throw new AssertionError("no recommendation: " + args[0]);
            }
        });
        waitUntil("the recommendation", () -> answered[0]);
        // Null is passed on as null, not as an empty list, so assertNull can tell the AI-off case
        // apart.
        if (result.get() == null) {
            return null;
        }
        List<String> paths = new ArrayList<>();
        for (THAI_ScanFile f : result.get()) {
            paths.add(f.getPath());
        }
        return paths;
    }

    private static List<String> paths(File... files) {
        List<String> paths = new ArrayList<>();
        for (File f : files) {
            paths.add(f.getPath());
        }
        return paths;
    }
}
