// Stand-in for Nokia's Sound API class of this name (the phone's tone player is a device and no
// registry serves that API): it takes the tone data and plays nothing.
package com.nokia.mid.sound;

public class Sound
{
	public Sound(byte data[], int type)
	{
	}

	/**
	 * Nokia's class sounds the tone here.
	 */
	public void play(int loops)
	{
	}
}
