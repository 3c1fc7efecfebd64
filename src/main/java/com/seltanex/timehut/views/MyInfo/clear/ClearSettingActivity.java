package com.seltanex.timehut.views.MyInfo.clear;

/**
 * The settings menu's way to free space; the same page as ClearActivity.
 */
public class ClearSettingActivity extends ClearActivity {
}
