/*
 * Holds presentation details from the service and writes them into the user session's database.
 * update loads the stored presentation by id, overwrites a subset of its fields and saves it. It
 * then updates each module, each slide along with its resource, document and thumbnail, and each
 * message. Nothing is written when the presentation is not found locally.
 */
package com.fennero.core.serviceclient;

import com.fennero.core.user.UserSession;
import com.fennero.core.utils.ITLog;

import core.client.entity.Document;
import core.client.entity.Message;
import core.client.entity.Presentation;
import core.client.entity.Resource;
import core.client.entity.Slide;

import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class PresentationDetailsResponse {
    public String Description;
    public Date ExpirationDate;
    public boolean IsVisibleInMenu;
    public String ThumbnailFilename;
    public String FeatureThumbnailFilename;
    public String PublishedWithVersion;

    public String Name;
    public String ReleaseNotes;
    public String DownloadId;
    public String PresentationId;
    public boolean IsActive;
    public String MediaTypeCd;
    public String MediaTypeDisplay;
    public String ThumbnailDocumentId;
    public Date PublishedDate;
    public String FeatureThumbnailDocumentId;
    public int MinimumVersion;
    public String ShortDescription;
    public int Version;
    public long Size;
    /**
     * Package-private, unlike the other fields; update walks each list only when it is non-null.
     */
    List<Message> Messages;
    List<core.client.entity.Module> Modules;
    List<Slide> Slides;

    public void update() {
        SQLiteDatabase database = UserSession.getInstance().getDatabase();

        Presentation p = new Presentation();
        p.presentationId = this.PresentationId;

        // Only a presentation that already exists locally is updated; a missing row makes the
        // whole method do nothing.
        if (p.read(null, database)) {
            try {
                // Only the fields assigned here reach the row; DownloadId, Size, PublishedDate,
                // the thumbnail file names and MediaTypeDisplay are not written.
                p.description = this.Description;
                p.isVisibleInMenu = this.IsVisibleInMenu;
                p.thumbnailDocumentId = this.ThumbnailDocumentId;
                p.featureThumbnailDocumentId = this.FeatureThumbnailDocumentId;
                p.publishedWithVersion = this.PublishedWithVersion;
                p.expirationDtTm = this.ExpirationDate;
                p.shortDescription = this.ShortDescription;
                p.name = this.Name;
                p.minimumVersion = this.MinimumVersion;
                p.mediaTypeCd = this.MediaTypeCd;
                p.isActive = this.IsActive;
                p.releaseNotes = this.ReleaseNotes;

                // Both the stored and the requested version take the server version, for example 7
                // for each.
                p.externalSystemVersion = this.Version;
                p.requestedExternalSystemVersion = this.Version;

                // Saved before the children are touched, so the presentation fields are written
                // even when a later child update throws.
                p.save(database);

                if (this.Modules != null) {
                    for (core.client.entity.Module m : this.Modules) {
                        m.update(database);
                    }
                }

                if (this.Slides != null) {
                    for (Slide s : this.Slides) {
                        s.update(database);

                        // The slide's resource, its document and the thumbnail take the slide's
                        // active flag and created time. The result of read is ignored, so update
                        // runs even when no row was found.
                        Resource r = new Resource();
                        r.resourceId = s.slideResourceId;
                        r.read(null, database);

                        r.slideId = s.slideId;
                        r.isActive = s.isActive;
                        r.createdDtTm = s.createdDtTm;

                        r.update(database);

                        Document d = new Document();
                        d.documentId = r.documentId;
                        d.read(null,database);
                        d.isActive = s.isActive;
                        d.createdDtTm = s.createdDtTm;

                        d.update(database);

                        Document thumb = new Document();
                        thumb.documentId = s.thumbnailDocumentId;
                        thumb.read(null, database);

                        thumb.isActive = s.isActive;
                        thumb.createdDtTm = s.createdDtTm;

                        thumb.update(database);
                    }
                }
                if (this.Messages != null) {
                    for (Message m : this.Messages) {
                        m.update(database);
                    }
                }
            }
            catch (Exception e) {
                // Any exception ends the remaining child updates and is only logged, so the caller
                // cannot tell a partial update from a full one; writes made before it are not
                // undone here.
                ITLog.e("PresentationDetailsResponse", "FAIL", e);
            }


        }

    }
}
