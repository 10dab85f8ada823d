// Stand-in for lite-http 2.x's Response, written for this app: the outcome handed to each
// listener callback (the app reads nothing from it).
package com.litesuits.http.response;

public interface Response<T> {
}
