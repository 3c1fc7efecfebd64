package com.seltanex.timehut.views.album.dataHelper;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.widgets.THToast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Moment and album ids as the server knows them. Items still uploading carry the UUID the device
 * gave them (client id) until the server has them.
 */
public class DataProcessHelper {

    /** False (with a toast, if asked) while the item is still uploading. */
    public static boolean isUploaded(String id, boolean showToast) {
        if (StringHelper.isUUID(id)) {
            if (showToast)
                THToast.show(R.string.image_edit_uploading);
            return false;
        }
        return true;
    }

    /**
     * The server ids of the given moments: a client id is swapped for the id the server gave the
     * moment; moments the server does not have yet are left out.
     */
    public static List<String> coverClientMomentIdToMomentId(Collection<String> ids) {
        List<String> result = new ArrayList<>();
        if (ids == null)
            return result;
        for (String id : ids) {
            if (!StringHelper.isUUID(id)) {
                result.add(id);
                continue;
            }
            NMoment moment = NMomentFactory.getInstance().getDataByClientId(id, false);
            if (moment != null && !StringHelper.isUUID(moment.id))
                result.add(moment.id);
        }
        return result;
    }
}
