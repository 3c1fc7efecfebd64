package com.seltanex.timehut.uploader.helpers;

/**
 * Posted once an upload token (and with it the signing clients for our pictures) is available, so
 * screens showing unsigned picture URLs can load them again.
 */
public class GetSTSTokenEvent {
}
