package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/* Stand-in for Google Play Games v1 (not served here): called members only. Clients for a signed-in account. */
public class Games
	{
	public static GamesClient getGamesClient(Context aContext, GoogleSignInAccount aAccount)
		{
		return new GamesClient();
		}

	public static PlayersClient getPlayersClient(Context aContext, GoogleSignInAccount aAccount)
		{
		return new PlayersClient(aAccount);
		}

	public static LeaderboardsClient getLeaderboardsClient(Context aContext, GoogleSignInAccount aAccount)
		{
		return new LeaderboardsClient();
		}
	}
