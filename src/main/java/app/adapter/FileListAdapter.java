/*
 * Feeds a RecyclerView with Content items and shows each one as a folder row, a file row or a date
 * header row. Taps become media screens or listener callbacks. Data enters through setItems or
 * addItems, which keep every item in allContents and rebuild displayedContents, the list the
 * RecyclerView actually reads; when headersEnabled is set, addHeaders inserts date groups into it.
 * onCreateViewHolder picks a layout from gridMode, useListLayout and the row type.
 * onBindViewHolder then fills in text, a thumbnail or extension icon, click handlers and a
 * selection circle driven by selectionMode and selectedContents. Stream and thumbnail URLs rely on
 * server details held by rsInfoProvider.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

import app.util.HelperClass;
import app.util.ImageLoader;
import app.callback.ItemActionListener;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;
import app.shared.AppState;
import app.shared.DateFormatter;
import app.ui.holders.DateHeaderViewHolder;
import app.ui.holders.DirectoryViewHolder;
import app.ui.holders.FileViewHolder;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.elvinex.activities.ImageSliderActivity;
import org.elvinex.activities.SingleAudioPlayerActivity;
import org.elvinex.activities.VideoPlayerActivity;
import org.elvinex.activities.ViewAllDashboardItems;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;
import org.elvinex.models.RsInfo;

/**
 * The holder type is the generic RecyclerView.ViewHolder, so onBindViewHolder tells
 * DirectoryViewHolder, FileViewHolder and DateHeaderViewHolder apart with instanceof checks rather
 * than by the view type number.
 */
public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type for date header rows. getItemViewType tests isHeader before isFolder, so a row flagged
     * as a header reports this type even if it is also a folder.
     */
    private static final int VIEW_TYPE_DATE = 3;
    /**
     * Type for any row that is neither a header nor a folder; onCreateViewHolder builds a
     * FileViewHolder for it in both grid and non-grid modes.
     */
    private static final int VIEW_TYPE_FILE = 1;
    /**
     * Type for folder rows. Only outside gridMode does it get its own DirectoryViewHolder; in
     * gridMode folders are built as FileViewHolder like files.
     */
    private static final int VIEW_TYPE_FOLDER = 0;

    /**
     * Used to start activities and to build thumbnail and stream URLs. The image branch of both
     * click handlers casts it to Activity to call startActivityForResult, so it must be an
     * Activity when an image row is tapped.
     */
    public Context context;
    /**
     * Receives the taps the adapter does not handle itself: clicks on folders and on files that
     * are not image, video or audio, every tap while selectionMode is on, and every long press.
     */
    public ItemActionListener itemListener;
    /**
     * Created once per adapter in the constructor. Its ensureRsInfo is called before each
     * thumbnail URL is built, and its getRsInfo supplies the server URL and token that
     * getStreamUrl joins into stream URLs.
     */
    public RsInfoRepository rsInfoProvider;
    // Query parameters appended to thumbnail URLs
    public String thumbnailParams = "?width=300&height=300";

    /**
     * Rows the RecyclerView reads: getItemCount, getItemViewType and onBindViewHolder all index
     * into this list. With headersEnabled it also holds the header rows and the non-header copy
     * that follows each one.
     */
    public List<Content> displayedContents = new ArrayList<>();
    /**
     * Every item received through setItems or addItems, without the extra copies addHeaders
     * inserts. addItems rebuilds displayedContents from it, and createListContent hands it to the
     * image slider through AppState.
     */
    public List<Content> allContents = new ArrayList<>();
    /**
     * Only read in this class, to draw the selection circle filled or unfilled; membership goes
     * through List.contains, so it follows Content's equals.
     */
    public List<Content> selectedContents = new ArrayList<>();

    /**
     * Supplies parent and path for the list that the date header's View all button sends to
     * ViewAllDashboardItems, so it must be non-null when that button is tapped.
     */
    public ListContent currentFolder;

    /**
     * Read at tap time through isSelectionMode, so taps follow a new value at once. The selection
     * circles are only updated in onBindViewHolder, so they need a rebind, such as
     * notifyDataSetChanged, to show a change.
     */
    public boolean selectionMode = false;
    /**
     * When false, addHeaders returns without touching the list, so displayedContents holds the
     * items in input order with no header rows.
     */
    public boolean headersEnabled = false;
    /**
     * Picks the smaller or list-style layouts in onCreateViewHolder. It only affects holders
     * created after it changes; holders already built keep their layout.
     */
    public boolean useListLayout = false;
    /**
     * When true, onCreateViewHolder builds every non-header row, folders included, as a
     * FileViewHolder with one of the grid_item_file_img layouts.
     */
    public boolean gridMode = false;

    /**
     * Creates its own RsInfoRepository from the given context. The lists start empty and the four
     * flags false, so the caller sets any modes before items are shown.
     */
    public FileListAdapter(Context ctx, ItemActionListener listener) {
        context = ctx;
        itemListener = listener;
        rsInfoProvider = new RsInfoRepository(ctx);
    }

    /**
     * Maps a row to its layout type by checking isHeader, then isFolder. addHeaders sets isHeader
     * on the first item of each date group, so that item reports VIEW_TYPE_DATE even when it is a
     * folder.
     */
    @Override
    public int getItemViewType(int position) {
        Content item = displayedContents.get(position);
        if (item.isHeader) {
            return VIEW_TYPE_DATE;
        } else if (item.isFolder) {
            return VIEW_TYPE_FOLDER;
        } else {
            return VIEW_TYPE_FILE;
        }
    }

    /**
     * Binds one row in two passes. The first fills text, icon and click handlers according to the
     * holder class. The second sets the selection circle on file and folder holders, and returns
     * early when a layout has no circle view.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Content item = displayedContents.get(position);
        // The formatted time is split on spaces into the date, the hh:mm time and the AM/PM
        // marker. The size lines below read indexes 0 to 2, so formatDate must yield at least
        // three space-separated tokens.
        String[] dateParts = DateFormatter.formatDate(item.creationTime, "MM/dd/yyyy hh:mm a").split(" ");

        // Folder rows are reached here only outside gridMode, because onCreateViewHolder creates
        // DirectoryViewHolder only then.
        if (holder instanceof DirectoryViewHolder) {
            DirectoryViewHolder directoryViewHolder = (DirectoryViewHolder) holder;
            // 8 is View.GONE. The arrow, size line and date are all hidden on folder rows,
            // although the size text is still filled in two lines below.
            directoryViewHolder.arrow.setVisibility(8);
            directoryViewHolder.size.setVisibility(8);
            // The size line is the short file size, three spaces, the date, three spaces, then the
            // time and AM/PM marker joined by a single space.
            directoryViewHolder.size.setText(HelperClass.formatFileSizeShort(item.size, false) + "   " + dateParts[0] + "   " + dateParts[1] + " " + dateParts[2]);
            directoryViewHolder.name.setText(item.name);
            directoryViewHolder.date.setVisibility(8);
            // The handler checks isSelectionMode when tapped, not when bound. Outside selection
            // mode, a non-folder image, video or audio item opens its viewer and returns; folders
            // and other files fall through to onItemClick. In selection mode every tap goes to
            // onSelectionToggle instead.
            holder.itemView.setOnClickListener(v -> {
                if (!isSelectionMode()) {
                    if (!item.isFolder) {
                        if (HelperClass.isImageType(item.fileType)) {
                            // The slider gets only the tapped item's name and path as extras. The
                            // surrounding list is handed over through AppState before the activity
                            // starts, and it is started for a result with request code 10000.
                            Intent intent = new Intent(context, ImageSliderActivity.class);
                            intent.putExtra("KEY_NAME", item.name);
                            intent.putExtra("KEY_PATH", item.path);
                            // createListContent wraps allContents, so the slider sees the loaded
                            // items rather than the displayed rows with header copies.
                            AppState.setCurrentListContent(createListContent());
                            ((Activity) context).startActivityForResult(intent, 10000);
                            return;
                        } else if (HelperClass.isVideoType(item.fileType)) {
                            // Video rows pass a stream URL built by getStreamUrl and the Content
                            // itself as key_data, and are started without a result code.
                            Intent intent = new Intent(context, VideoPlayerActivity.class);
                            intent.putExtra("key_url", getStreamUrl(item));
                            intent.putExtra("key_data", item);
                            context.startActivity(intent);
                            return;
                        } else if (HelperClass.isAudioType(item.fileType)) {
                            openAudioPlayer(item);
                            return;
                        }
                    }
                    // Reached for folders and for files whose fileType is none of image, video or
                    // audio; position is the adapter position given to this bind.
                    itemListener.onItemClick(position, item);
                    return;
                }
                itemListener.onSelectionToggle(item, position);
            });
            // Returning true consumes the long press, so no click is delivered after it; all
            // long-press handling is left to the listener.
            holder.itemView.setOnLongClickListener(v -> {
                itemListener.onItemLongClick(position, item);
                return true;
            });

        } else if (holder instanceof DateHeaderViewHolder) {
            ((DateHeaderViewHolder) holder).date.setText(DateUtils.getRelativeTimeSpanString(DateFormatter.isoMinuteToMillis(item.creationTime), System.currentTimeMillis(), 86400000).toString());
            ((DateHeaderViewHolder) holder).viewAll.setOnClickListener(new View.OnClickListener() {
                // The label set just above turns creationTime into milliseconds with
                // isoMinuteToMillis and shows it relative to now with a minimum resolution of
                // 86400000 ms, which is 24 × 60 × 60 × 1000, one day, so spans shorter than a day
                // are not shown in hours or minutes.
                @Override
                public void onClick(View v) {
                    // View all gathers every displayed row from the same day as this header and
                    // opens ViewAllDashboardItems with them.
                    Intent intent = new Intent(context, ViewAllDashboardItems.class);
                    ArrayList<Content> contents = new ArrayList<>();
                    // The scan covers all of displayedContents, not just the rows after this
                    // header. It compares only the text before the first 'T' of each creationTime,
                    // ignoring case, so items from any time on the same day match.
                    for (Content i : displayedContents) {
                        // Filter content with same creation date
                        if (item.creationTime.split("T")[0].equalsIgnoreCase(i.creationTime.split("T")[0])) {
                            // Header rows are skipped, but the non-header copy that addHeaders
                            // places after each header is taken, so the day's first item is still
                            // included; contains keeps an equal item from being added twice.
                            if (!i.isHeader && !contents.contains(i)) {
                                contents.add(i);
                            }
                        }
                    }
                    // The list carries the current folder's parent and path along with the day's
                    // items; both are read from currentFolder, so that field must be set by the
                    // time of the tap.
                    ListContent lc = new ListContent();
                    lc.contents = contents;
                    lc.parent = currentFolder.parent;
                    lc.path = currentFolder.path;
                    intent.putExtra("key_data", lc);
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof FileViewHolder) {
            // File rows, and in gridMode folder rows too, show the name and the same size and date
            // line as folder rows, with the separate date view hidden.
            FileViewHolder fileViewHolder = (FileViewHolder) holder;
            fileViewHolder.name.setText(item.name);
            fileViewHolder.date.setVisibility(8);
            fileViewHolder.size.setText(HelperClass.formatFileSizeShort(item.size, false) + "   " + dateParts[0] + "   " + dateParts[1] + " " + dateParts[2]);
            // Images and videos get a remote thumbnail over a placeholder drawable. The
            // placeholder is set first so a recycled view drops the previous row's picture before
            // the new load starts.
            if (HelperClass.isVideoType(item.fileType) || HelperClass.isImageType(item.fileType)) {
                // 0 is View.VISIBLE; the icon is made visible explicitly for media rows.
                fileViewHolder.icon.setVisibility(0);
                if (!HelperClass.isImageType(item.fileType)) {
                    // thumbnailParams is a field shared by all rows and rewritten on each bind
                    // before use: 300 by 300 for videos and still images, and return_original=true
                    // for GIFs.
                    thumbnailParams = "?width=300&height=300";
                    fileViewHolder.icon.setImageResource(R.drawable.placeholder_vid);
                    // ensureRsInfo runs before getThumbnailUrl in every thumbnail branch, video,
                    // GIF, still image and audio alike.
                    rsInfoProvider.ensureRsInfo();
                    rsInfoProvider.ensureRsInfo();
                    ImageLoader.displayVideo(fileViewHolder.icon, HelperClass.getThumbnailUrl(context, item.path, item.name, thumbnailParams));
                    // The play button marks video rows. Every other branch sets it GONE, which a
                    // recycled FileViewHolder that last showed a video needs.
                    fileViewHolder.playButton.setVisibility(0);
                } else {
                    fileViewHolder.icon.setImageResource(R.drawable.placeholder);
                    // Only the exact suffixes .gif and .GIF count here, so a name such as
                    // photo.Gif takes the resized path. GIFs ask for the original file instead of
                    // a 300 by 300 version and load through loadWithGlide; other images use
                    // displayFade.
                    if (item.name.endsWith(".gif") || item.name.endsWith(".GIF")) {
                        thumbnailParams = "?return_original=true";
                        rsInfoProvider.ensureRsInfo();
                        rsInfoProvider.ensureRsInfo();
                        ImageLoader.loadWithGlide(context, fileViewHolder.icon, HelperClass.getThumbnailUrl(context, item.path, item.name, thumbnailParams));
                    } else {
                        thumbnailParams = "?width=300&height=300";
                        rsInfoProvider.ensureRsInfo();
                        rsInfoProvider.ensureRsInfo();
                        ImageLoader.displayFade(fileViewHolder.icon, HelperClass.getThumbnailUrl(context, item.path, item.name, thumbnailParams));
                    }
                    fileViewHolder.playButton.setVisibility(8);
                }
            } else if (HelperClass.isAudioType(item.fileType)) {
                // Audio rows show a music drawable, then call displayMusic with whatever
                // thumbnailParams last held, since this branch does not set it: the 300 by 300
                // value unless a GIF row was bound more recently.
                fileViewHolder.icon.setImageResource(R.drawable.ic_ed_music_big);
                rsInfoProvider.ensureRsInfo();
                rsInfoProvider.ensureRsInfo();
                ImageLoader.displayMusic(fileViewHolder.icon, HelperClass.getThumbnailUrl(context, item.path, item.name, thumbnailParams));
                fileViewHolder.playButton.setVisibility(8);
            } else {
                // Other files get a static icon chosen from the lower-cased name's extension, so
                // Report.PDF maps to the pdf drawable.
                ImageView imageView = fileViewHolder.icon;
                String name = item.name.toLowerCase();
                // The chain tests suffixes in order and the first match wins; names with no listed
                // extension, or none at all, get ic_ed_file_unknw. Only the last suffix counts, so
                // archive.tar.gz gets ic_gz. Some suffixes share a drawable: .jpg, .jpeg and .jpe
                // use jpg, .zipx and .vsd use ic_zipx, and .doc uses docx_ext. The image, video
                // and audio suffixes listed here are used only when HelperClass does not treat the
                // item's fileType as that kind of media.
                int ImageResource =
                        name.endsWith(".aac") ? R.drawable.aac :
                                name.endsWith(".ace") ? R.drawable.ace :
                                        name.endsWith(".ai") ? R.drawable.ai :
                                                name.endsWith(".aut") ? R.drawable.aut :
                                                        name.endsWith(".avi") ? R.drawable.avi :
                                                                name.endsWith(".bin") ? R.drawable.bin :
                                                                        name.endsWith(".bmp") ? R.drawable.bmp :
                                                                                name.endsWith(".cad") ? R.drawable.cad :
                                                                                        name.endsWith(".cdr") ? R.drawable.cdr :
                                                                                                name.endsWith(".css") ? R.drawable.css :
                                                                                                        name.endsWith(".db") ? R.drawable.db :
                                                                                                                name.endsWith(".dll") ? R.drawable.dll :
                                                                                                                        name.endsWith(".docx") ? R.drawable.docx :
                                                                                                                                name.endsWith(".dwg") ? R.drawable.dwg :
                                                                                                                                        name.endsWith(".dwf") ? R.drawable.dwf :
                                                                                                                                                name.endsWith(".eps") ? R.drawable.eps :
                                                                                                                                                        name.endsWith(".exe") ? R.drawable.exe :
                                                                                                                                                                name.endsWith(".flac") ? R.drawable.flac :
                                                                                                                                                                        name.endsWith(".gif") ? R.drawable.gif :
                                                                                                                                                                                name.endsWith(".hlp") ? R.drawable.hlp :
                                                                                                                                                                                        name.endsWith(".htm") ? R.drawable.htm :
                                                                                                                                                                                                name.endsWith(".html") ? R.drawable.html :
                                                                                                                                                                                                        name.endsWith(".ini") ? R.drawable.ini :
                                                                                                                                                                                                                name.endsWith(".ios") ? R.drawable.ios :
                                                                                                                                                                                                                        name.endsWith(".java") ? R.drawable.java :
                                                                                                                                                                                                                                name.endsWith(".jpg") || name.endsWith(".jpeg") ? R.drawable.jpg :
                                                                                                                                                                                                                                        name.endsWith(".js") ? R.drawable.js :
                                                                                                                                                                                                                                                name.endsWith(".mkv") ? R.drawable.mkv :
                                                                                                                                                                                                                                                        name.endsWith(".mov") ? R.drawable.mov :
                                                                                                                                                                                                                                                                name.endsWith(".mp3") ? R.drawable.mp3 :
                                                                                                                                                                                                                                                                        name.endsWith(".mp4") ? R.drawable.mp4 :
                                                                                                                                                                                                                                                                                name.endsWith(".mpg") ? R.drawable.mpg :
                                                                                                                                                                                                                                                                                        name.endsWith(".pdf") ? R.drawable.pdf :
                                                                                                                                                                                                                                                                                                name.endsWith(".php") ? R.drawable.php :
                                                                                                                                                                                                                                                                                                        name.endsWith(".png") ? R.drawable.png :
                                                                                                                                                                                                                                                                                                                name.endsWith(".ppt") ? R.drawable.ppt :
                                                                                                                                                                                                                                                                                                                        name.endsWith(".ps") ? R.drawable.ps :
                                                                                                                                                                                                                                                                                                                                name.endsWith(".psd") ? R.drawable.psd :
                                                                                                                                                                                                                                                                                                                                        name.endsWith(".zip") ? R.drawable.zip :
                                                                                                                                                                                                                                                                                                                                                name.endsWith(".rss") ? R.drawable.rss :
                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".rtf") ? R.drawable.rtf :
                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".svg") ? R.drawable.svg :
                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".swf") ? R.drawable.swf :
                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".sys") ? R.drawable.sys :
                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".tiff") ? R.drawable.tiff :
                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".txt") ? R.drawable.txt :
                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".xls") ? R.drawable.xls :
                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".xlsx") ? R.drawable.xlsx :
                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".doc") ? R.drawable.docx_ext :
                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".7z") ? R.drawable.ic_archive_z :
                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".arj") ? R.drawable.ic_arj :
                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".bz2") ? R.drawable.ic_bz2 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".cab") ? R.drawable.ic_cab :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".gz") ? R.drawable.ic_gz :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".lz") ? R.drawable.ic_lz :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".tar") ? R.drawable.ic_tar :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".lzh") ? R.drawable.ic_lzh :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".uue") ? R.drawable.ic_uue :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".xz") ? R.drawable.ic_xz :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".zipx") || name.endsWith(".vsd") ? R.drawable.ic_zipx :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".pub") ? R.drawable.ic_pub :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".pptx") ? R.drawable.ic_pptx :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".ott") ? R.drawable.ic_ott :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".csv") ? R.drawable.ic_csv :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".ods") ? R.drawable.ic_ods :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".mpp") ? R.drawable.ic_mpp :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".log") ? R.drawable.ic_log :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".dotx") ? R.drawable.ic_dotx :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".dot") ? R.drawable.ic_dot :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".jfif") ? R.drawable.ic_jfif :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".jpe") ? R.drawable.jpg :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".heic") ? R.drawable.ic_heic :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".3gp") ? R.drawable.ic_gp :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".asf") ? R.drawable.ic_asf :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".f4v") ? R.drawable.ic_f4v :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".flv") ? R.drawable.ic_flv :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".m2ts") ? R.drawable.ic_m2ts :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".m2v") ? R.drawable.ic_m2v :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".m4v") ? R.drawable.ic_m4v :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".mjpeg") ? R.drawable.ic_mjpeg :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".mpeg") ? R.drawable.ic_mpeg :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".mts") ? R.drawable.ic_mts :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".mxf") ? R.drawable.ic_mxf :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".ogv") ? R.drawable.ic_ogv :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".vob") ? R.drawable.ic_vob :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".webm") ? R.drawable.ic_webm :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".wmv") ? R.drawable.ic_wmv :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".wtv") ? R.drawable.ic_wtv :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".caf") ? R.drawable.ic_caf :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".m4a") ? R.drawable.ic_m4a :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".m4r") ? R.drawable.ic_m4r :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".mp2") ? R.drawable.ic_mp2 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".oga") ? R.drawable.ic_oga :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".ogg") ? R.drawable.ic_ogg :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".wma") ? R.drawable.ic_wma :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".ra") ? R.drawable.ic_ra :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        name.endsWith(".wav") ? R.drawable.ic_wav :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                name.endsWith(".rar") ? R.drawable.rar :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        R.drawable.ic_ed_file_unknw;
                imageView.setImageResource(ImageResource);
                fileViewHolder.playButton.setVisibility(8);
            }
            // Same routing as the folder-row handler: media viewers outside selection mode,
            // onItemClick for everything else, and onSelectionToggle in selection mode. In
            // gridMode folders arrive at this holder, and their isFolder check sends them to
            // onItemClick.
            holder.itemView.setOnClickListener(v -> {
                if (!isSelectionMode()) {
                    if (!item.isFolder) {
                        if (HelperClass.isImageType(item.fileType)) {
                            Intent intent = new Intent(context, ImageSliderActivity.class);
                            intent.putExtra("KEY_NAME", item.name);
                            intent.putExtra("KEY_PATH", item.path);
                            AppState.setCurrentListContent(createListContent());
                            ((Activity) context).startActivityForResult(intent, 10000);
                            return;
                        } else if (HelperClass.isVideoType(item.fileType)) {
                            Intent intent = new Intent(context, VideoPlayerActivity.class);
                            intent.putExtra("key_url", getStreamUrl(item));
                            intent.putExtra("key_data", item);
                            context.startActivity(intent);
                            return;
                        } else if (HelperClass.isAudioType(item.fileType)) {
                            openAudioPlayer(item);
                            return;
                        }
                    }
                    itemListener.onItemClick(position, item);
                    return;
                }
                itemListener.onSelectionToggle(item, position);
            });
            holder.itemView.setOnLongClickListener(v -> {
                itemListener.onItemLongClick(position, item);
                return true;
            });
        }

        // Second pass, for selection circles. Date header holders take neither branch, and layouts
        // without a circle view leave the field null, so the method returns without changing
        // anything.
        if (holder instanceof FileViewHolder) {
            FileViewHolder fileViewHolder2 = (FileViewHolder) holder;
            if (fileViewHolder2.circle == null) {
                return;
            }
            // Outside selection mode the circle is hidden. Inside it, the circle is shown filled
            // for items in selectedContents and unfilled for the rest, and it is reset on every
            // bind because holders are reused across rows.
            if (!selectionMode) {
                fileViewHolder2.circle.setVisibility(8);
            } else {
                fileViewHolder2.circle.setVisibility(0);
                if (selectedContents.contains(item)) {
                    fileViewHolder2.circle.setImageResource(R.drawable.edit_circle);
                } else {
                    fileViewHolder2.circle.setImageResource(R.drawable.edit_circle_unfilled);
                }
            }
        } else if (holder instanceof DirectoryViewHolder) {
            DirectoryViewHolder directoryViewHolder2 = (DirectoryViewHolder) holder;
            if (directoryViewHolder2.circle == null) {
                return;
            }
            // Folder rows keep the arrow hidden in both modes; the early return skips the selected
            // check entirely when selection is off.
            if (!selectionMode) {
                directoryViewHolder2.circle.setVisibility(8);
                directoryViewHolder2.arrow.setVisibility(8);
                return;
            }
            directoryViewHolder2.circle.setVisibility(0);
            directoryViewHolder2.arrow.setVisibility(8);
            if (selectedContents.contains(item)) {
                directoryViewHolder2.circle.setImageResource(R.drawable.edit_circle);
            } else {
                directoryViewHolder2.circle.setImageResource(R.drawable.edit_circle_unfilled);
            }
        }
    }

    /**
     * Builds the stream URL by plain concatenation. rs_url and rs_token are joined with no
     * separator, then the device id, the fixed /v1/streaming/ segment, the path and the name
     * follow, each separated by '/'. With rs_url U, token T, device D, path p and name n the
     * result is UT/D/v1/streaming/p/n. Path and name are inserted without encoding, and getRsInfo
     * must return a non-null RsInfo.
     */
    public final String getStreamUrl(Content item) {
        RsInfo info = rsInfoProvider.getRsInfo();
        return info.rs_url + info.rs_token + "/" + AppInfo.getDeviceId(context) + "/v1/streaming/" + item.path + "/" + item.name;
    }

    /**
     * Starts the audio player with the same key_url and key_data extras the video player receives,
     * without waiting for a result.
     */
    public final void openAudioPlayer(Content item) {
        Intent intent = new Intent(context, SingleAudioPlayerActivity.class);
        intent.putExtra("key_url", getStreamUrl(item));
        intent.putExtra("key_data", item);
        context.startActivity(intent);
    }

    /**
     * Chooses a layout by gridMode first, then the row type, then useListLayout. In gridMode
     * folders and files share FileViewHolder with grid_item_file_img_sm or _lg; otherwise folders
     * get DirectoryViewHolder and files FileViewHolder, each with a list or grid layout. Header
     * rows use item_filter_date in both modes.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (gridMode) {
            // A folder in gridMode becomes a FileViewHolder, so it is bound through the file
            // branch and gets its icon from the file rules rather than a folder row.
            if (viewType != VIEW_TYPE_DATE) {
                if (useListLayout) {
                    itemView = StringUtils.inflate(parent, R.layout.grid_item_file_img_sm, parent, false);
                } else {
                    itemView = StringUtils.inflate(parent, R.layout.grid_item_file_img_lg, parent, false);
                }
                return new FileViewHolder(itemView);
            } else {
                itemView = StringUtils.inflate(parent, R.layout.item_filter_date, parent, false);
                return new DateHeaderViewHolder(itemView);
            }
        } else if (viewType == VIEW_TYPE_FOLDER) {
            if (useListLayout) {
                itemView = StringUtils.inflate(parent, R.layout.item_file_directory, parent, false);
            } else {
                itemView = StringUtils.inflate(parent, R.layout.griditem, parent, false);
            }
            return new DirectoryViewHolder(itemView);
        } else if (viewType != VIEW_TYPE_DATE) {
            if (useListLayout) {
                itemView = StringUtils.inflate(parent, R.layout.item_file_recent_boderless, parent, false);
            } else {
                itemView = StringUtils.inflate(parent, R.layout.grid_item_file_search, parent, false);
            }
            return new FileViewHolder(itemView);
        } else {
            itemView = StringUtils.inflate(parent, R.layout.item_filter_date, parent, false);
            return new DateHeaderViewHolder(itemView);
        }
    }

    /**
     * Counts displayed rows. With headers on, each date group adds one row beyond its items,
     * because its first item appears both as the header and as its copy; for example, three items
     * over two days give five rows.
     */
    @Override
    public int getItemCount() {
        return displayedContents.size();
    }

    /**
     * Inserts into displayedContents only; allContents and the date groups are left as they are,
     * so a later addItems, which rebuilds the displayed list from allContents, drops this row.
     * position must lie within 0 to the list size or List.add throws IndexOutOfBoundsException.
     */
    public void addItem(int position, Content item) {
        displayedContents.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * Appends a batch to allContents and rebuilds the whole displayed list from it, re-running
     * addHeaders over everything so a day that spans two batches stays under one header. With
     * headers on, two loaded items from one day plus one new item from the next give five rows.
     */
    public void addItems(List<Content> contents) {
        allContents.addAll(contents);
        displayedContents.clear();
        displayedContents.addAll(allContents);
        addHeaders(displayedContents);
        notifyDataSetChanged();
    }

    /**
     * Removes the first equal row from displayedContents only. allContents keeps the item, so the
     * next addItems brings it back.
     */
    public void removeItem(Content item) {
        displayedContents.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Rewrites the given list in place into date groups. When an item's date part, the text before
     * 'T' in creationTime, differs from the previous group's, that item is flagged as the header
     * row and a copy with isHeader false is placed after it; later same-day items are flagged
     * false and appended. Groups follow list order, so days A, A, B give A header, A copy, A, B
     * header, B copy, while A, B, A give three headers.
     */
    public final void addHeaders(List<Content> contentToUpdate) {
        if (!headersEnabled) {
            return;
        }
        List<Content> newContentList = new ArrayList<>();
        String currentDate = "";
        // counter always equals the current size of newContentList, since it is incremented after
        // each add, so every add(counter, ...) appends to the end.
        int counter = 0;
        for (int i = 0; i < contentToUpdate.size(); i++) {
            Content item = contentToUpdate.get(i);
            if (!item.creationTime.split("T")[0].equalsIgnoreCase(currentDate.split("T")[0])) {
                // The flag is written on the item object itself, which allContents may share. The
                // other branch sets it to false, so running addHeaders again over the same items
                // resets flags left from an earlier grouping.
                item.isHeader = true;
                newContentList.add(counter, item);
                // The copy carries the item into the group's normal rows, because the header
                // holder shows only the relative date and the View all button; without it the
                // first item of each day would not appear as a file row.
                Content temp = HelperClass.copyContent(item);
                temp.isHeader = false;
                counter++;
                newContentList.add(counter, temp);
                // Stores the full creationTime; the comparison above splits it again, so only its
                // date part matters for grouping.
                currentDate = item.creationTime;
            } else {
                item.isHeader = false;
                newContentList.add(counter, item);
            }
            counter++;
        }
        // Filling the same list rather than returning a new one is what lets addItems pass
        // displayedContents, and setItems pass the caller's list, and then read the grouped result
        // from it.
        contentToUpdate.clear();
        contentToUpdate.addAll(newContentList);
        Log.d("RecyclerAdapter", "setHeaderType: " + contentToUpdate.size());
    }

    /**
     * Replaces all data. allContents is copied before addHeaders runs, so it holds no header
     * copies. addHeaders then rewrites newContentList itself, which becomes the displayed rows, so
     * the caller's list changes during this call. The item objects are shared, so their isHeader
     * flags change in allContents too.
     */
    public void setItems(List<Content> newContentList) {
        allContents.clear();
        allContents.addAll(newContentList);
        addHeaders(newContentList);
        displayedContents.clear();
        displayedContents.addAll(newContentList);
        notifyDataSetChanged();
    }

    /**
     * The click handlers call this at tap time, so switching selectionMode changes how taps are
     * routed without a rebind.
     */
    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Wraps allContents by reference, not a copy, so later changes to allContents are visible
     * through the object placed in AppState; only contents is set, and parent and path keep
     * ListContent's defaults.
     */
    public final ListContent createListContent() {
        ListContent listContent = new ListContent();
        listContent.contents = allContents;
        return listContent;
    }

    /**
     * Leaves currentFolder null. The date header's View all handler reads currentFolder.parent and
     * path, so a folder must be assigned to the field before that button is next tapped.
     */
    public void resetCurrentFolder(ListContent folder) {
        currentFolder = null;
    }
}
