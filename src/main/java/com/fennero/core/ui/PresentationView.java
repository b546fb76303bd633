/*
 * Holds the display data for one library row with a left and a right slot, and type marks whether
 * the row shows presentations or a sub-folder bar. After the caller gives each slot a
 * presentation, init() works out where that slot's thumbnail file lives. It reads the thumbnail
 * document's record to choose between two path layouts.
 */
package com.fennero.core.ui;

import com.fennero.core.Interfaces.ICallback;
import com.fennero.core.helpers.PathHelper;
import com.fennero.core.user.UserSession;

import core.client.entity.Document;
import core.client.entity.Presentation;

public class PresentationView
{
    private static final String TAG = "PresentationView";

    public static final int TYPE_PRESENTATION = 1;
    public static final int TYPE_SUB_FOLDER = 2;

    public int type = TYPE_PRESENTATION;
    public SubFolderBar subFolderBar = null;
    public ViewData firstView = new ViewData();
    public ViewData secondView = null;

    /**
     * Both slots exist once the constructor has run, each tagged with its side.
     */
    public PresentationView()
    {
        firstView.side = ViewData.SIDE_LEFT;
        secondView = new ViewData();
        secondView.side = ViewData.SIDE_RIGHT;
    }

    public void init()
    {
        if (firstView != null)
            initViewPresentation(firstView);
        if (secondView != null)
            initViewPresentation(secondView);
    }

    /**
     * Uses the presentation's thumbnailDocumentId. If the document record reads, the path is the
     * user's folder for that presentation and version joined with the document's name, and
     * thumbDocumentId is recorded. If the read fails, it falls back to thumbnails/<id>.png under
     * the user's folder. A read that succeeds with a null name leaves thumbPath unchanged.
     */
    private void initViewPresentation(ViewData viewData)
    {
        if (viewData.presentation != null)
        {
            Document thumbDoc = new Document();
            thumbDoc.documentId = viewData.presentation.thumbnailDocumentId;
            if (thumbDoc.read(null, null))
            {
                String docName = thumbDoc.name;
                viewData.thumbDocumentId = viewData.presentation.thumbnailDocumentId;
                if (docName != null)
                {
                    viewData.thumbPath = PathHelper.getPresentationPathForUser(viewData.presentation.presentationId, viewData.presentation.version, UserSession.getInstance().getUserId());
                    viewData.thumbPath = PathHelper.join(viewData.thumbPath, docName);
                }
            }
            else
            {
                viewData.thumbPath = PathHelper.getUserPath(UserSession.getInstance().getUserId());
                viewData.thumbPath = PathHelper.join(viewData.thumbPath, "thumbnails", viewData.presentation.thumbnailDocumentId + ".png");
            }

        }
        else
            viewData.thumbPath = null;
    }

    public static class ViewData
    {
        public static final int SIDE_LEFT = 1;
        public static final int SIDE_RIGHT = 2;

        public int      side;
        public int      presentationIcon = -1;
        public String   title = null;
        public String   subtitle = "";
        public String   leftBtnText = "Download";
        public String   rightBtnText = "Details";
        public Presentation presentation = null;
        public String       thumbPath = null;
        public String       thumbDocumentId = null;
        public ICallback    onClickLeftListener = null;
        public ICallback    onClickRightListener = null;
    }
}
