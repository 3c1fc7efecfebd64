/*
 * A class with no fields or methods, so its instances carry no data.
 */
package com.seltanex.timehut.views.auth.login;

public class ClearActivityTaskEvent {
}
