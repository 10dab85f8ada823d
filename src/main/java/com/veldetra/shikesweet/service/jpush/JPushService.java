/*
 * Declares an empty class with no fields or methods.
 */
package com.veldetra.shikesweet.service.jpush;

public class JPushService {
}
