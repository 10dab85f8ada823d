/* Stand-in for the camera SDK's native side: the six libraries WelcomeActivity loads
   (gnustl_shared, stlport_shared, tools, nplayer, alu, play) are all built from this empty
   file, so that System.loadLibrary succeeds. The Java face of the SDK is stubbed in
   stubs/android/com/dratelor. */
