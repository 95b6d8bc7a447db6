package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/* Stand-in for Google Play Games v1 (not served here): called members only. The current player is named after the account. */
public class PlayersClient
	{
	private final GoogleSignInAccount iAccount;

	PlayersClient(GoogleSignInAccount aAccount)
		{
		iAccount = aAccount;
		}

	public Task<Player> getCurrentPlayer()
		{
		Player player = () -> iAccount.getDisplayName();
		return Tasks.forResult(player);
		}
	}
