// Stand-in for the maker's SDK class com.ea.sdk.SDKMIDlet, which cannot be had.
// The game only uses it as the type of its MIDlet (PackedText.midlet, Platform.loadTextChunk),
// so it is a plain abstract MIDlet that unnamed.GameMidlet extends.
package com.ea.sdk;

import javax.microedition.midlet.MIDlet;

public abstract class SDKMIDlet extends MIDlet
{
}
