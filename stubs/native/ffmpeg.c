/* Stand-in for the ffmpeg codec library (libffmpeg) the app loads first: empty, the encoder stand-in needs nothing from it. */
