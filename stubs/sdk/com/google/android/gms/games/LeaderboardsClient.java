package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/* Stand-in for Google Play Games v1 (not served here): called members only. Scores are recorded in the log. */
public class LeaderboardsClient
	{
	public Task<Intent> getLeaderboardIntent(String aLeaderboardId)
		{
		return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboard", aLeaderboardId));
		}

	public void submitScore(String aLeaderboardId, long aScore)
		{
		Log.i("Games", "submitScore " + aLeaderboardId + " " + aScore);
		}
	}
