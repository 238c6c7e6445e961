/*
 * Stand-in for the Flutter embedding's RenderMode: what a FlutterView draws into.
 */
package io.flutter.embedding.android;

public enum RenderMode {
    surface, texture, image
}
