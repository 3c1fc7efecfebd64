package com.seltanex.timehut.views.pig2019.beans;

import java.util.List;

/**
 * The entries of the user's toolbox (user/toolbox).
 */
public class UserToolboxServerBean {
    public List<Pig2019ServerTimeline.ToolBox> toolbox;
}
