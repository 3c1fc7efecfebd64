package com.seltanex.timehut.views.invite.model;

/**
 * JSON body of PUT family_relations/refresh that answers a family recommendation. The app answers
 * recommendations with the multipart form of that call, so no field is filled here.
 */
public class PostRecommendBean {
}
