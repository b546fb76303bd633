/*
 * Stores user-specific data from a service response in one database transaction: messages,
 * products, samples, bookmarks, user info and sample limits, skipping null lists. Once that
 * succeeds, it copies the participant id from the user info onto the session's user.
 */
package com.fennero.core.serviceclient;

import com.fennero.core.user.UserSession;

import core.client.entity.Bookmark;
import core.client.entity.Message;
import core.client.entity.Product;
import core.client.entity.Sample;
import core.client.entity.SampleLimit;
import core.client.entity.User;

import intouch.client.common.DBManager;
import intouch.client.common.interfaces.SQLiteTransaction;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class GetUserDataResponse
{
	public static final String TAG="GetUserDataResponse";
	public List<Sample> Samples;
	public List<Product> Products;
	public List<Message> Messages;
	public UserInfo UserInfo;
	public List<Bookmark> Bookmarks;
	public List<SampleLimit> SampleLimits;

	public void save(SQLiteDatabase resultsDb)
	{
		SQLiteDatabase db = resultsDb;

		// A null argument falls back to the session database.
		if (db == null)
		{
			db = UserSession.getInstance().getDatabase();
		}

		// The create results are not checked and the block always returns true, so success
		// reflects only what DBManager.inTransaction reports.
		boolean success = DBManager.inTransaction(db, new SQLiteTransaction()
		{
			@Override
			public boolean run(SQLiteDatabase db)
			{
				if(Messages != null)
				{
					for(int i = 0; i < Messages.size(); i++)
					{
						Messages.get(i).create(db);
					}
				}
				if(Products != null)
				{
					for(int i = 0; i < Products.size(); i++)
					{
						Products.get(i).create(db);
					}
				}
				if(Samples != null)
				{
					for(int i = 0; i < Samples.size(); i++)
					{
						Samples.get(i).create(db);
					}
				}

				if(Bookmarks != null)
				{
					for(int i = 0; i < Bookmarks.size(); i++)
					{
						Bookmarks.get(i).create(db);
					}
				}

				if(UserInfo != null)
				{
					UserInfo.save(db);
				}


				if(SampleLimits != null)
				{
					for(int i = 0; i < SampleLimits.size(); i++)
					{
						SampleLimits.get(i).create(db);
					}
				}
				return true;
			}
		});

		// The user row is updated outside the transaction, only after a successful commit with
		// user info present.
		if(success && UserInfo != null)
		{
			User user = UserSession.getInstance().getUser();
			user.participantId=UserInfo.ParticipantId;
			user.update(null);
		}

	}

}
