/*
 * Reads its category and close-on-send flag from the arguments built by newInstance. It then sends
 * the trimmed text to the server on an io thread and handles the reply on the main thread. Empty
 * text is refused before any request is made. While a request runs the submit button is disabled,
 * and both the success and the error path enable it again.
 */
package com.seltanex.timehut.views.MyInfo.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.fragment.FragmentBase;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import okhttp3.ResponseBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Writes a feedback to the team under a category; a sent feedback closes the page when it has
 * its own screen.
 */
public class FeedbackFragment extends FragmentBase {
    private String category;
    private boolean finishWhenSent;
    private EditText contentET;

    public static FeedbackFragment newInstance(String category, boolean finishWhenSent) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putBoolean("finish", finishWhenSent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Without arguments, category stays null and finishWhenSent stays false, so the page
        // remains open after sending.
        if (getArguments() != null) {
            category = getArguments().getString("category");
            finishWhenSent = getArguments().getBoolean("finish");
        }
    }

    @Override
    protected void initActivityBaseView() {
        contentET = getView().findViewById(R.id.feedback_content_et);
        getView().findViewById(R.id.feedback_submit_btn).setOnClickListener(this::clickSubmit);
    }

    @Override
    protected void loadDataOnCreate() {
    }

    private void clickSubmit(View v) {
        String content = contentET.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            THToast.show(R.string.feedback_empty);
            return;
        }
        // The button stays disabled until the reply arrives, so repeated taps cannot send the same
        // text twice.
        v.setEnabled(false);
        UserServerFactory.feedback(content, category)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody body) {
                        THToast.show(R.string.feedback_sent);
                        // The field is emptied only on success; on error the text stays for
                        // another try.
                        contentET.setText(null);
                        v.setEnabled(true);
                        // getActivity is null once the fragment is detached, for example when the
                        // user left before the reply came.
                        if (finishWhenSent && getActivity() != null)
                            getActivity().finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Whatever the base subscriber does on error runs before the failure
                        // toast.
                        super.onError(e);
                        THToast.show(R.string.apply_request_failed);
                        v.setEnabled(true);
                    }
                });
    }

    @Override
    public int onCreateBase() {
        return R.layout.feedback_fragment;
    }
}
