package com.bradelia.chinesechessvfree;

/**
 * A player's statistics as the engine and the lobby's presence state hold them.
 */
class ConnectedPlayerStatistics
	{
	public int iLevel;
	public int iPlayed;
	public int iWon;
	public int iDrawn;
	public int iLost;
	public String iName;
	public String iGuid;
	}
