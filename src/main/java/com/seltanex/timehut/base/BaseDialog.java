/*
 * Base DialogFragment that builds its view from a subclass layout and runs hooks in a fixed order:
 * initData, inflation, initView, processData, then window setup and customSetting. The window gets
 * no title, a transparent background and, by default, no dimming. Size is applied in onStart from
 * setFullScreen or setCustomWidthAndHeight, so these must be called before the dialog starts.
 */
package com.seltanex.timehut.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import velvenor.freedom.tools.LogHelper;

public abstract class BaseDialog extends DialogFragment {

    private boolean isFullScreen = false;
    private Integer mDialogWidth;
    private Integer mDialogHeight;
    private DialogBtnClickListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // initData runs before inflation so subclasses can read arguments or saved state before
        // any view exists.
        initData(savedInstanceState);

        // Inflated without a parent, so the root's XML layout params are not applied; the window
        // size is set in onStart instead.
        View rootView = inflater.inflate(getLayoutInflate(), null);
        initView(rootView);
        processData();
        if(null != getDialog()){
            try{
                // Requesting a window feature throws once content has been added; the failure is
                // printed and the rest of the window setup still runs.
                getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            }catch (Throwable e){
                e.printStackTrace();
            }
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            if(removeDimAmount())
                getDialog().getWindow().setDimAmount(0f);
            customSetting(getDialog());//实例化控件之后做的一些个性化工作
        }
        return rootView;
    }

    @Override
    public void onStart(){
        try{
            super.onStart();
        }catch (Throwable e){

        }
        if(null==getDialog()){
            return;
        }
        // Full screen takes precedence, so any custom width or height is ignored while it is set.
        if (isFullScreen)
        {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        else if(mDialogHeight != null || mDialogWidth != null)
        {
            // Copies the current window attributes so only the given dimensions change; a null
            // width or height keeps its existing value.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(getDialog().getWindow()
                    .getAttributes());
            if (mDialogWidth != null)
                lp.width = mDialogWidth;
            if (mDialogHeight != null)
                lp.height = mDialogHeight;

            getDialog().getWindow().setAttributes(lp);
        }
    }

    public void setFullScreen(boolean isFullScreen){
        this.isFullScreen = isFullScreen;
    }

    public void setCustomWidthAndHeight(Integer width, Integer height){
        this.mDialogWidth = width;
        this.mDialogHeight = height;
    }

    public void show(FragmentManager manger){
        // A null or destroyed manager makes the call return silently, so the dialog simply does
        // not appear.
        if(manger==null||manger.isDestroyed()){
            return;
        }

        try{
            FragmentTransaction ft = manger.beginTransaction();
            ft.add(this, this.toString());
            // Committing with state loss allows showing after the host has saved its state without
            // an exception, at the cost that the dialog may not be restored.
            ft.commitAllowingStateLoss();
        }catch (Exception e){
            LogHelper.e("W:");
        }
    }

    public DialogBtnClickListener getDialogClickListener() {
        return listener;
    }

    public void setDialogClickListener(DialogBtnClickListener listener) {
        this.listener = listener;
    }

    public abstract int getLayoutInflate();
    public void initData(Bundle savedInstanceState){}
    public void initView(View rootView){}
    public void processData(){}
    /**
     * Defaults to true, which sets the dim amount to 0 so the content behind the dialog is not
     * darkened; return false to keep the window's dim.
     */
    public boolean removeDimAmount(){
        return true;
    }

    public void customSetting(Dialog dialog){}


    public interface DialogBtnClickListener {
        void onBtnClicked(View button);
    }
}
