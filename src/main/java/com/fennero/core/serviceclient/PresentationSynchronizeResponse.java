/*
 * Holds one presentation as sent by the sync service and writes it into the local SQLCipher
 * database. isValid checks both ids and that Version is newer than previousVersion. update copies
 * the scalar fields into a Presentation row, saves it, then saves each child list in a fixed order
 * and writes Document and Resource rows for every module and slide. deleteForBaseline removes
 * stored actions attached to this presentation's modules and slides, using the database passed in,
 * while update takes its database from the current UserSession.
 */
package com.fennero.core.serviceclient;

import com.fennero.core.helpers.DataHelper;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.ITLog;

import core.client.entity.Database;
import core.client.entity.Document;
import core.client.entity.EntityAction;
import core.client.entity.EntityActionManager;
import core.client.entity.EntityMessage;
import core.client.entity.EntityProperty;
import core.client.entity.EntityShareableContent;
import core.client.entity.EntityTag;
import core.client.entity.EntityTopic;
import core.client.entity.Presentation;
import core.client.entity.Resource;
import core.client.entity.Slide;

import java.util.Date;
import java.util.List;

import android.database.DatabaseUtils;

import net.sqlcipher.database.SQLiteDatabase;

public class PresentationSynchronizeResponse {
    public static final String TAG = "PresentationSynchronizeResponse";

    public String PresentationId;
    public String DownloadId;
    public String Name;
    public String ThumbnailFilename;
    public String ThumbnailDocumentId;
    public String FeatureThumbnailFilename;
    public String FeatureThumbnailDocumentId;
    public boolean IsBaseline;
    public String PublishedWithVersion;
    public String ReleaseNotes;
    public String CopyrightText;
    public boolean IsCopyrighted;
    public boolean IsActive;
    public boolean IsExternal;
    public Date ExpirationDate;
    public List<EntityTopic> EntityTopics;
    public boolean IsOffline;
    public String Description;
    public String ShortDescription;
    public String MediaTypeCd;
    public String MediaTypeDisplay;
    public long Size;
    public boolean IsDeleteEnabled;
    public int MinimumVersion;
    public int Version;
    public List<EntityAction> EntityActions;
    public List<EntityProperty> EntityProperties;
    public List<Database> Databases;
    public List<EntityMessage> EntityMessages;
    public List<EntityShareableContent> EntitySharableContents;
    public List<EntityTag> EntityTags;
    public List<Resource> Resources;
    public long previousVersion;
    public List<core.client.entity.Module> Modules;
    public List<Slide> Slides;
    public Date PublishedDate;
    public boolean VisibleInTheMenu;


    /**
     * All three checks run before they are combined. Example: previousVersion 3 with Version 4
     * passes, but Version 3 against previousVersion 3 fails, so an equal version does not count as
     * newer. Version is an int and is widened to long for the comparison.
     */
    public boolean isValid() {
        boolean isPidValid = isPresentationIdValid();
        boolean isDidValid = isDownloadIdValid();
        boolean isVersionValid = Version > previousVersion;
        return isPidValid && isDidValid && isVersionValid;
    }

    /**
     * Rejects null, an empty string, and the one literal id shown, which is matched ignoring case.
     */
    public boolean isPresentationIdValid() {
        return PresentationId != null && PresentationId.length() > 0 &&
                !PresentationId.equalsIgnoreCase("00000000-0000-0000-0000-000000000000");
    }

    /**
     * Unlike the presentation id, an empty string passes here. Only null and the literal id are
     * rejected, and that id is matched case-sensitively.
     */
    public boolean isDownloadIdValid() {
        return DownloadId != null && !"00000000-0000-0000-0000-000000000000".equals(DownloadId);
    }

    /**
     * Deletes stored EntityAction rows for this presentation in two passes. The first pass takes
     * actions whose entity is one of its modules, and the second takes actions whose entity is a
     * slide in one of its modules. Each pass filters on its own entity type code, so actions of
     * other types on the same ids stay.
     */
    public void deleteForBaseline(SQLiteDatabase db) {
        final String MODULE_ACTION_ENTITYTYPECD = "F0D37BB3-0F27-4CB9-BD6B-0C032DADF925";
        final String SLIDE_ACTION_ENTITYTYPECD = "3EE29CFB-3629-4824-AC19-513DA2B78C32";

        List<EntityAction> existingModuleActions = null;
        List<EntityAction> existingSlideActions = null;

        // sqlEscapeString wraps the id in single quotes and doubles any inner quotes, so the id's
        // %s below is not quoted again, unlike the type code. A null id becomes the text null
        // through String.valueOf.
        String quotedPresentationId = DatabaseUtils.sqlEscapeString(String.valueOf(this.PresentationId));

        String formattedQuery = String.format("SELECT * FROM EntityAction AS e INNER JOIN Module AS m ON e.entity_id = m.module_id WHERE e.entity_type_cd = '%s' AND m.presentation_id = %s", MODULE_ACTION_ENTITYTYPECD, quotedPresentationId);
        EntityActionManager mgr = new EntityActionManager();
        existingModuleActions = mgr.readAll(EntityAction.class, formattedQuery, db);

        for (EntityAction action : existingModuleActions) {
            // Rows are removed one at a time through each entity's own delete, after the whole
            // read has finished.
            action.delete(db);
        }

        // Slides reach the presentation only through their module, which is why this query needs
        // the second join.
        formattedQuery = String.format("SELECT * FROM EntityAction AS e INNER JOIN Slide AS s ON e.entity_id = s.slide_id INNER JOIN " +
                "Module AS m ON m.module_id = s.module_id " +
                "WHERE e.entity_type_cd = '%s' AND m.presentation_id = %s", SLIDE_ACTION_ENTITYTYPECD, quotedPresentationId);
        existingSlideActions = mgr.readAll(EntityAction.class, formattedQuery, db);

        for (EntityAction action : existingSlideActions) {
            action.delete(db);
        }
        ITLog.d(TAG, "");

    }

    /**
     * Returns true only if the Presentation save and all nine list updates succeed, and the chain
     * stops at the first failure. The Document and Resource writes for modules and slides run
     * whatever result holds, and they do not change it.
     */
    public boolean update() {
        boolean result = false;

        SQLiteDatabase db = UserSession.getInstance().getDatabase();
        Presentation p = new Presentation();
        p.presentationId = PresentationId;
        p.name = Name;
        p.version = Version;
        p.minimumVersion = MinimumVersion;
        p.expirationDtTm = ExpirationDate;
        p.thumbnailDocumentId = ThumbnailDocumentId;
        p.featureThumbnailDocumentId = FeatureThumbnailDocumentId;
        p.isExternal = IsExternal;
        p.isCopyrighted = IsCopyrighted;
        p.isVisibleInMenu = VisibleInTheMenu;
        p.copyrightText = CopyrightText;
        p.releaseNotes = ReleaseNotes;
        p.isOffline = IsOffline;
        p.publishedWithVersion = PublishedWithVersion;
        p.isActive = IsActive;
        p.mediaTypeCd = MediaTypeCd;
        p.description = Description;
        p.shortDescription = ShortDescription;
        p.isDeleteEnabled = IsDeleteEnabled;
        // The requested external system version is set to the same incoming Version.
        p.requestedExternalSystemVersion = Version;
        result = p.save(db);

        // Each list is written only while every earlier step succeeded, in this order: actions,
        // properties, topics, messages, shareable contents, tags, resources, modules, then slides.
        if (result)
            result = DataHelper.updateList(EntityActions, db);
        if (result)
            result = DataHelper.updateList(EntityProperties, db);
        if (result)
            result = DataHelper.updateList(EntityTopics, db);
        if (result)
            result = DataHelper.updateList(EntityMessages, db);
        if (result)
            result = DataHelper.updateList(EntitySharableContents, db);
        if (result)
            result = DataHelper.updateList(EntityTags, db);
        if (result)
           result = DataHelper.updateList(Resources, db);
        if (result)
            result = DataHelper.updateList(Modules, db);
        if (result)
            result = DataHelper.updateList(Slides, db);

        // For each module, a Document row keyed by its thumbnail document id gets the thumbnail
        // file name and the module's active flag and creation time.
        if (Modules != null)
        for (core.client.entity.Module m : Modules) {
            Document d = new Document();
            d.documentId = m.thumbnailDocumentId;
            d.name = m.thumbnailFilename;
            d.isActive = m.isActive;
            d.createdDtTm = m.createdDtTm;
            d.update(db);
        }

        // Each slide yields three rows that share its active flag and creation time. The first is
        // a Resource linking its resource id to the slide and slide document, the second is the
        // slide's own Document, and the third is its thumbnail Document.
        if (Slides != null)
        for (Slide s : Slides) {
            Resource resource = new Resource();
            resource.resourceId = s.slideResourceId;
            resource.slideId = s.slideId;
            resource.documentId = s.slideDocumentId;
            resource.isActive = s.isActive;
            resource.createdDtTm = s.createdDtTm;
            resource.update(db);

            Document slideDoc = new Document();
            slideDoc.documentId = s.slideDocumentId;
            slideDoc.name = s.slideFilename;
            slideDoc.isActive = s.isActive;
            slideDoc.createdDtTm = s.createdDtTm;
            slideDoc.update(db);

            Document thumbDoc = new Document();
            thumbDoc.documentId = s.thumbnailDocumentId;
            thumbDoc.name = s.thumbnailFilename;
            thumbDoc.isActive = s.isActive;
            thumbDoc.createdDtTm = s.createdDtTm;
            thumbDoc.update(db);
        }

        return result;
    }
}
