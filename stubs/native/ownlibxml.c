/*
 * Stand-in for the engine's XML library (libownlibxml.so), which OwnActivity loads before the
 * engine. No Java code calls into it, so it holds nothing.
 */
int ownlibxml_stand_in;
