/*
 * Request body for asking the server about one presentation, carrying the user, the auth token,
 * the presentation id and, when the presentation is stored locally, its row and version.
 */
package com.fennero.core.serviceclient;

import core.client.entity.Presentation;
import core.client.entity.User;

public class PresentationUpdateRequest {
    public String mPresentationId;
    public String mAuthToken;
    public String mUserId;
    public long mVersion;


    public Presentation Presentation;
    public User User;
    public String AuthToken;
	public String PresentationId;


    public PresentationUpdateRequest(){}

    /**
     * The m-prefixed fields, which PresentationUpdateHelper reads, are filled too.
     */
    public PresentationUpdateRequest(User user, String authToken, String presentId) {
        AuthToken = mAuthToken = authToken;
        User = user;
        mUserId = user != null ? user.userId : null;
        PresentationId = mPresentationId = presentId;

        Presentation p = new Presentation();
        p.presentationId = PresentationId;

        // If the local read fails, Presentation stays null and mVersion stays 0.
        if (p.read(null, null)) {
            Presentation = p;
            mVersion = p.version;
        }
    }
}
