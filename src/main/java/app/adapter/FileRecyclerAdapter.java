/*
 * Feeds a RecyclerView with folder, file and date-header rows of Content items, picking each row
 * layout from galleryMode, isListView and compactLayout and binding names, sizes, dates,
 * thumbnails and selection marks. Two lists are kept: allItems holds the loaded rows, and items is
 * the shown list, which addDateHeaders rebuilds with a header copy before each new day when
 * showHeaders is set. setItems, appendItems, addItem, insert and removeItem change both lists and
 * notify the view. A tap opens an image slider or a player, or goes to the ItemActionListener;
 * video and audio taps first refill the shared playlists in DownloadFlags from allItems.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.preferences.RsInfoRepository;
import app.shared.AppInfo;
import app.shared.AppState;
import app.shared.DateFormatter;
import app.ui.holders.DateHeaderViewHolder;
import app.ui.holders.DirectoryViewHolder;
import app.ui.holders.FileViewHolder;
import app.callback.ItemActionListener;
import app.state.DownloadFlags;
import app.util.HelperClass;
import app.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.elvinex.activities.AudioPlayerActivity;
import org.elvinex.activities.FileTypeActivity;
import org.elvinex.activities.ImageSliderActivity;
import org.elvinex.activities.VideoPlayerActivity;
import org.elvinex.activities.ViewAllDashboardItems;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;
import org.elvinex.models.RsInfo;

/**
 * State lives in public fields that are read when they are used, so galleryMode, isListView and
 * compactLayout only affect holders created after they change, while selectionMode and
 * selectedItems show up at the next bind.
 */
public class FileRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ItemActionListener itemListener;
    /**
     * Values returned by getItemViewType and switched on in onCreateViewHolder; a row flagged as a
     * header gets VIEW_TYPE_HEADER even if it is also a folder.
     */
    private static final int VIEW_TYPE_FOLDER = 0, VIEW_TYPE_FILE = 1, VIEW_TYPE_HEADER = 3;
    /**
     * showHeaders gates addDateHeaders; isListView picks the list layouts, but only when
     * galleryMode is false, because galleryMode is tested first.
     */
    public boolean showHeaders = false, isListView;
    /**
     * The shown rows, header copies included, so adapter positions index into this list.
     */
    public List<Content> items = new ArrayList<>();
    /**
     * The loaded rows without the header copies; playlists, toListContent and the image slider's
     * chunk are built from this list, not from items.
     */
    public List<Content> allItems = new ArrayList<>();
    public RsInfoRepository streamInfoProvider;
    /**
     * Query string handed to HelperClass.getThumbnailUrl; the bind code overwrites it for each
     * video and image row, and audio rows pass whatever value the last such bind left.
     */
    public String thumbParams = "?width=300&height=300";
    /**
     * Forwarded to the image slider as the CUR_PAGE and TOTAL_ITEMS_TO_LOAD extras.
     */
    public int currentPage, totalItemsToLoad;
    /**
     * Raised by one for each header addDateHeaders creates and set to zero only in the
     * constructor, so it counts headers across every call.
     */
    public int headerCount = 0;
    /**
     * Membership is tested with contains and remove, so it relies on Content.equals.
     */
    public List<Content> selectedItems = new ArrayList<>();
    /**
     * Supplies path, totalRecords and parent to the intents built on an image tap or a header's
     * view-all tap, so it must be set before those taps happen.
     */
    public ListContent listContent;
    /**
     * selectionMode turns row taps into onItemSelect calls and shows the select icons; searchable
     * is passed on as IS_SEARCHABLE_CHUNK.
     */
    public boolean selectionMode = false, compactLayout = false, galleryMode = false, searchable = false;
    /**
     * Created on first use by loadVideoThumbnail and keyed by file name.
     */
    public HashMap<String,Bitmap> thumbnailCache = null;
    /**
     * When set, a tap on a non-folder row calls onItemPick instead of opening the file.
     */
    public boolean pickMode = false;

    /**
     * Static, so one value serves every adapter; it sets the video thumbnail size when
     * compactLayout is false.
     */
    public static int thumbnailSize = 300;

    /**
     * Builds the RsInfoRepository from the given context at once; listContent, the mode flags and
     * both lists are left for the caller to fill.
     */
    public FileRecyclerAdapter(Context context, ItemActionListener itemListener, int currentPage, int totalItemsToLoad, boolean pickMode) {
        this.context = context;
        this.itemListener = itemListener;
        this.streamInfoProvider = new RsInfoRepository(context);
        this.currentPage = currentPage;
        this.totalItemsToLoad = totalItemsToLoad;
        this.headerCount = 0;
        this.pickMode = pickMode;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows are tested first, so a header copy of a folder still gets the header view
        // type.
        Content item = items.get(position);

        if(item.isHeader) {
            return VIEW_TYPE_HEADER;
        }

        return (item.isFolder)? VIEW_TYPE_FOLDER: VIEW_TYPE_FILE;
    }

    /**
     * The layout flags are read at creation time: galleryMode wins over isListView, and in those
     * two modes every non-header row, folders included, gets a FileViewHolder; only the default
     * mode creates DirectoryViewHolder. For example, with both modes off, compactLayout true and a
     * folder row, item_file_directory is inflated.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Gallery mode chooses between a small and a large image cell by compactLayout.
        if(galleryMode) {
            switch (viewType) {
                case VIEW_TYPE_HEADER:
                    holder = new DateHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_date, parent, false));
                    break;

                default:
                    if (compactLayout) {
                        holder = new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_file_img_sm, parent, false));
                    } else {
                        holder = new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_file_img_lg, parent, false));
                    }
                    break;
            }
        } else if (isListView) {
            // List mode uses video-style row layouts for every non-header row.
            switch (viewType) {
                case VIEW_TYPE_HEADER:
                    holder = new DateHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_date, parent, false));
                    break;

                default:
                    if (compactLayout) {
                        holder = new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_video, parent, false));
                    } else {
                        holder = new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_file_vid_lg, parent, false));
                    }
                    break;
            }
        } else {
            // Default mode is the only one with a separate folder layout.
            switch (viewType) {
                case VIEW_TYPE_FOLDER:
                    if (compactLayout) {
                        holder = new DirectoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_directory, parent, false));
                    } else {
                        holder = new DirectoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.griditem, parent, false));
                    }
                    break;
                case VIEW_TYPE_HEADER:
                    holder = new DateHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_date, parent, false));
                    break;

                default:
                    if (compactLayout) {
                        holder = new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_recent_boderless, parent, false));
                    } else {
                        holder = new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_file, parent, false));
                    }
                    break;
            }
        }

        return holder;
    }

    /**
     * Binds one row by holder class, installs its click and long-click listeners, and finishes
     * with the selection marks.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        // Any exception thrown while binding is printed and swallowed, so a row that fails midway
        // stays partly bound instead of crashing the list.
        try {
            // The listeners capture this bind-time position, which is the position as of the last
            // bind of this holder.
            final int position = pos;
            final Content content = items.get(position);
            // The pattern yields three space-separated parts: date, time and the AM/PM marker,
            // which folder and file rows print. Header rows instead show a day-granular relative
            // span, computed from the date part of the local ISO time against the current time.
            String[] dates = DateFormatter.formatDate(content.lastWriteTime, "MM/dd/yyyy hh:mm a").split(" ");

            if (holder instanceof DirectoryViewHolder) {
                // Hidden folders are drawn at half opacity.
                if(content.is_hidden == 1){
                    ((DirectoryViewHolder) holder).folderIcon.setAlpha(0.5F);
                }
                ((DirectoryViewHolder) holder).dateText.setText(dates[0] + "   " + dates[1] + " " + dates[2]);
                ((DirectoryViewHolder) holder).nameText.setText(content.name);
                ((DirectoryViewHolder) holder).detailsView.setVisibility(View.GONE);

                // Decision order: selection mode sends onItemSelect; otherwise folders go to
                // onItemClick, pick mode to onItemPick, and other files open by type, with unknown
                // types falling back to onItemClick.
                holder.itemView.setOnClickListener(v -> {
                    if (!isSelectionMode()) {
                        if(content.isFolder) {
                            itemListener.onItemClick(position, content);
                        } else {
                            if(pickMode) {
                                itemListener.onItemPick(content, position);
                            } else {
                                if (HelperClass.isImageType(content.fileType)) {
                                    // The slider receives the tapped name and path plus the paging
                                    // values, so it can locate and page through the chunk it is
                                    // given.
                                    Intent intent = new Intent(context, ImageSliderActivity.class);
                                    intent.putExtra("KEY_NAME", content.name);
                                    intent.putExtra("CHUNK_PATH", listContent.path);
                                    intent.putExtra("KEY_PATH", content.path);
                                    intent.putExtra("CUR_PAGE", currentPage);
                                    intent.putExtra("TOTAL_ITEMS_TO_LOAD", totalItemsToLoad);
                                    intent.putExtra("TOTAL_ITEMS", listContent.totalRecords);
                                    intent.putExtra("IS_SEARCHABLE_CHUNK", isSearchable());
                                    // Publishes allItems as the current chunk before launching, so
                                    // the slider sees the same rows.
                                    AppState.setCurrentChunk(toListContent());
                                    ((Activity) context).startActivityForResult(intent, 10000);
                                } else if (HelperClass.isVideoType(content.fileType)) {
                                    // The video player gets the stream URL and the tapped item.
                                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                                    intent.putExtra("key_url", buildStreamUrl(content));
                                    intent.putExtra("key_data", content);
                                    // Must run before the next line reads currentVideoIndex, since
                                    // it is what sets that index.
                                    addToVideoPlaylist(content);
                                    intent.putExtra("position", currentVideoIndex);
                                    context.startActivity(intent);
                                } else if (HelperClass.isAudioType(content.fileType)) {
                                    playAudio(content);
                                } else {
                                    itemListener.onItemClick(position, content);
                                }
                            }
                        }
                    } else {
                        itemListener.onItemSelect(content, position);
                    }
                });

                // Returning true consumes the long press, so no click follows it.
                holder.itemView.setOnLongClickListener(v -> {
                    itemListener.onItemLongClick(position, content);
                    return true;
                });
            } else if (holder instanceof DateHeaderViewHolder) {
                ((DateHeaderViewHolder) holder).dateText.setVisibility(View.VISIBLE);
                ((DateHeaderViewHolder) holder).dateText.setText(DateUtils.getRelativeTimeSpanString(
                        DateFormatter.dateToMillis(
                                DateFormatter.isoToLocalIso(content.lastWriteTime).split("T")[0]),
                        System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString());
                ((DateHeaderViewHolder) holder).viewAllButton.setOnClickListener(new View.OnClickListener() {
                    // The view-all button opens a screen with every loaded row that shares this
                    // header's day.
                    @Override
                    public void onClick(View v) {
                        // Only rows in items are considered, so rows of pages not yet loaded are
                        // not included.
                        Intent intent = new Intent(context, ViewAllDashboardItems.class);
                        // Collect every item last modified on the same day as this header
                        ArrayList<Content> allContents = new ArrayList<>();
                        // Groups items by the date part of lastWriteTime and leaves out header
                        // copies. contains() uses Content.equals to drop duplicates.
                        for (Content item : items) {
                            // Compares the raw text before "T" of both times, while the header
                            // label is worked out from the local-time conversion.
                            if (content.lastWriteTime.split("T")[0].equalsIgnoreCase(item.lastWriteTime.split("T")[0])) {
                                if (!item.isHeader && !allContents.contains(item))
                                    allContents.add(item);
                            }
                        }
                        // The new ListContent carries the grouped rows plus the current listing's
                        // parent and path.
                        ListContent dateContents = new ListContent();
                        dateContents.contents = allContents;
                        dateContents.parent = listContent.parent;
                        dateContents.path = listContent.path;
                        intent.putExtra("key_data", dateContents);
                        context.startActivity(intent);
                    }
                });
            } else if (holder instanceof FileViewHolder) {
                ((FileViewHolder) holder).thumbnail.setVisibility(View.VISIBLE);
                // Only some file layouts have a separate type icon, so it is hidden when present
                // and skipped otherwise.
                if (((FileViewHolder) holder).fileIcon != null) {
                    ((FileViewHolder) holder).fileIcon.setVisibility(View.GONE);
                }
                // Hidden files are drawn at half opacity.
                if(content.is_hidden == 1){
                    ((FileViewHolder) holder).thumbnail.setAlpha(0.5F);
                }

                ((FileViewHolder) holder).nameText.setText(content.name);
                ((FileViewHolder) holder).subtitleView.setVisibility(View.GONE);

                // Shows the short size followed by the date, the time and the AM/PM marker.
                if (dates.length > 1) {
                    ((FileViewHolder) holder).detailsText.setText(HelperClass.formatFileSizeShort(content.size,false) + "   "+ dates[0] + "   " + dates[1] + " " + dates[2]);
                }

                // Video and image rows show a thumbnail; other files fall through to an audio or
                // type icon.
                if (HelperClass.isVideoType(content.fileType) || HelperClass.isImageType(content.fileType)) {
                    ((FileViewHolder) holder).detailsText.setVisibility(View.VISIBLE);
                    ((FileViewHolder) holder).thumbnail.setVisibility(View.VISIBLE);

                    // Video path, since image types are handled in the else branch.
                    if (!HelperClass.isImageType(content.fileType)) {
                        // Non-compact layouts use thumbnailSize for both sides, so a value of 480
                        // gives "?width=480&height=480"; compact layouts use 300.
                        thumbParams = !compactLayout? "?width="+thumbnailSize+"&height="+thumbnailSize : "?width=300&height=300";
                        // In FileTypeActivity the details text is hidden but still takes its
                        // space.
                        if(context instanceof FileTypeActivity){
                            ((FileViewHolder) holder).detailsText.setVisibility(View.INVISIBLE);
                        } else{
                            ((FileViewHolder) holder).detailsText.setVisibility(View.VISIBLE);
                        }
                        ((FileViewHolder) holder).thumbnail.setImageResource(R.drawable.placeholder_vid);
                        // Rows from the device gallery get their thumbnail from the local path;
                        // other rows load a remote thumbnail URL into the icon view.
                        if(content.isFromGallery){
                            loadVideoThumbnail(((FileViewHolder) holder).thumbnail, content, content.name, content.path);
                        } else {
                            streamInfoProvider.getRsUrl();
                            streamInfoProvider.getRsUrl();
                            ImageLoader.displayVideo(((FileViewHolder) holder).icon, HelperClass.getThumbnailUrl(context, content.path, content.name, thumbParams));
                        }
                        ((FileViewHolder) holder).playIcon.setVisibility(View.VISIBLE);
                    } else {
                        ((FileViewHolder) holder).thumbnail.setImageResource(R.drawable.placeholder);
                        // Only lower- and upper-case ".gif" match; a name such as "a.Gif" takes
                        // the resized branch. GIFs ask for the original file and load through
                        // ImageLoader.loadWithGlide.
                        if(content.name.endsWith(".gif") || content.name.endsWith(".GIF")){
                            thumbParams = "?return_original=true";
                            streamInfoProvider.getRsUrl();
                            streamInfoProvider.getRsUrl();
                            ImageLoader.loadWithGlide(context, ((FileViewHolder) holder).icon, HelperClass.getThumbnailUrl(context, content.path, content.name, thumbParams));
                        }else {
                            // Compact layouts on phones ask for 120 px thumbnails; tablets and
                            // non-compact layouts ask for 300 px.
                            thumbParams = (compactLayout && !context.getResources().getBoolean(R.bool.isTablet))? "?width=120&height=120" : "?width=300&height=300";
                            // Gallery images go through loadVideoThumbnail as well, which loads
                            // non-video names from the local file with Picasso.
                            if(content.isFromGallery){
                                loadVideoThumbnail(((FileViewHolder) holder).thumbnail, content, content.name, content.path);
                            } else {
                                streamInfoProvider.getRsUrl();
                                streamInfoProvider.getRsUrl();
                                ImageLoader.displayFade(((FileViewHolder) holder).icon, HelperClass.getThumbnailUrl(context, content.path, content.name, thumbParams));
                            }
                        }
                        ((FileViewHolder) holder).playIcon.setVisibility(View.GONE);
                    }
                } else {
                    // In FileTypeActivity the row gets small left and right margins.
                    if (context instanceof FileTypeActivity) {
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) ((FileViewHolder) holder).itemLayout.getLayoutParams();
                        marginParams.leftMargin = (int) context.getResources().getDimension(R.dimen.margin_small);
                        marginParams.rightMargin = (int) context.getResources().getDimension(R.dimen.margin_small);
                    }

                    // Audio rows show a music icon and hide the subtitle and details.
                    if (HelperClass.isAudioType(content.fileType)) {
                        ((FileViewHolder) holder).thumbnail.setImageResource(R.drawable.ic_ed_music_big);
                        ((FileViewHolder) holder).subtitleView.setVisibility(View.GONE);
                        ((FileViewHolder) holder).detailsText.setVisibility(View.GONE);
                        // isActive marks the current track; it gets an overlay, a darkening tint
                        // and a play or pause button, but only outside selection mode.
                        if (content.isActive) {
                            if(selectionMode == false) {
                                if (((FileViewHolder) holder).activeOverlay != null) {
                                    ((FileViewHolder) holder).activeOverlay.setVisibility(View.VISIBLE);
                                }
                                ((FileViewHolder) holder).activeIndicator.setVisibility(View.VISIBLE);
                                ((FileViewHolder) holder).thumbnail.setColorFilter(Color.argb(120, 0, 0, 0));
                                ((FileViewHolder) holder).playPauseButton.setVisibility(View.VISIBLE);
                                // The button shows play while the track is paused and pause while
                                // it plays.
                                if (!content.isPlaying) {
                                    ((FileViewHolder) holder).playPauseButton.setImageResource(R.drawable.ic_play_circle_filled_black_24dp);
                                } else {
                                    ((FileViewHolder) holder).playPauseButton.setImageResource(R.drawable.ic_pause_circle_outline_black_24dp);
                                }
                            } else {
                                // In selection mode the active styling is cleared so the select
                                // icon stands out.
                                if(((FileViewHolder) holder).activeOverlay != null) {
                                    ((FileViewHolder) holder).activeOverlay.setVisibility(View.INVISIBLE);
                                }
                                ((FileViewHolder) holder).thumbnail.setColorFilter(null);
                                ((FileViewHolder) holder).thumbnail.setAlpha(1F);
                                ((FileViewHolder) holder).activeIndicator.setVisibility(View.INVISIBLE);
                                ((FileViewHolder) holder).playPauseButton.setVisibility(View.INVISIBLE);
                            }

                            ((FileViewHolder) holder).playPauseButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The icon flips at once, and the broadcast carries isPlaying
                                    // as it was before the tap; content.isPlaying is not changed
                                    // here.
                                    if (content.isPlaying) {
                                        ((FileViewHolder) holder).playPauseButton.setImageResource(R.drawable.ic_play_circle_filled_black_24dp);
                                    } else {
                                        ((FileViewHolder) holder).playPauseButton.setImageResource(R.drawable.ic_pause_circle_outline_black_24dp);
                                    }
                                    // Sent through LocalBroadcastManager, so only receivers in
                                    // this process get it.
                                    Intent i = new Intent("com.idrive.zipdrivemusicPlayer");
                                    i.putExtra("isplay", content.isPlaying);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                                }
                            });
                        } else {
                            ((FileViewHolder) holder).thumbnail.setColorFilter(null);
                            ((FileViewHolder) holder).thumbnail.setAlpha(1F);
                            ((FileViewHolder) holder).activeIndicator.setVisibility(View.INVISIBLE);
                            // Inactive audio rows have any active styling from a recycled holder
                            // cleared.
                            if (((FileViewHolder) holder).activeOverlay != null) {
                                ((FileViewHolder) holder).activeOverlay.setVisibility(View.INVISIBLE);
                            }
                            ((FileViewHolder) holder).playPauseButton.setVisibility(View.GONE);
                        }
                        // Loads the track's remote thumbnail into the icon view over the music
                        // placeholder.
                        streamInfoProvider.getRsUrl();
                        streamInfoProvider.getRsUrl();
                        ImageLoader.displayMusic(((FileViewHolder) holder).icon, HelperClass.getThumbnailUrl(context, content.path, content.name, thumbParams));
                    } else {
                        // Other files get a type icon chosen by extension, in the separate icon
                        // view when the layout has one and in the thumbnail otherwise.
                        if (((FileViewHolder) holder).fileIcon != null) {
                            ((FileViewHolder) holder).thumbnail.setVisibility(View.GONE);
                            ((FileViewHolder) holder).fileIcon.setVisibility(View.VISIBLE);
                            setFileIcon(((FileViewHolder) holder).fileIcon, content);
                        } else {
                            ((FileViewHolder) holder).thumbnail.setVisibility(View.VISIBLE);
                            setFileIcon(((FileViewHolder) holder).thumbnail, content);
                        }
                    }
                    ((FileViewHolder) holder).playIcon.setVisibility(View.GONE);
                }

                // Same decision order as the folder rows' listener.
                holder.itemView.setOnClickListener(v -> {
                    if (!isSelectionMode()) {
                        if(content.isFolder) {
                            itemListener.onItemClick(position, content);
                        } else {
                            if(pickMode) {
                                itemListener.onItemPick(content, position);
                            } else {
                                if (HelperClass.isImageType(content.fileType)) {
                                    Intent intent = new Intent(context, ImageSliderActivity.class);
                                    intent.putExtra("KEY_NAME", content.name);
                                    intent.putExtra("CHUNK_PATH", listContent.path);
                                    intent.putExtra("KEY_PATH", content.path);
                                    intent.putExtra("CUR_PAGE", currentPage);
                                    intent.putExtra("TOTAL_ITEMS_TO_LOAD", totalItemsToLoad);
                                    intent.putExtra("TOTAL_ITEMS", listContent.totalRecords);
                                    intent.putExtra("IS_SEARCHABLE_CHUNK", isSearchable());
                                    AppState.setCurrentChunk(toListContent());
                                    ((Activity) context).startActivityForResult(intent, 10000);
                                } else if (HelperClass.isVideoType(content.fileType)) {
                                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                                    intent.putExtra("key_url", buildStreamUrl(content));
                                    intent.putExtra("key_data", content);
                                    addToVideoPlaylist(content);
                                    intent.putExtra("position", currentVideoIndex);
                                    context.startActivity(intent);
                                } else if (HelperClass.isAudioType(content.fileType)) {
                                    playAudio(content);
                                } else {
                                    itemListener.onItemClick(position, content);
                                }
                            }
                        }
                    } else {
                        itemListener.onItemSelect(content, position);
                    }
                });

                // Long presses always go to onItemLongClick and are consumed.
                holder.itemView.setOnLongClickListener(v -> {
                    itemListener.onItemLongClick(position, content);
                    return true;
                });
            }
            // Runs after the type-specific binding, so its selection marks override the overlay
            // state set above.
            updateSelectionIcon(holder, content);
        } catch (Exception e) {
            // Bind errors are only printed.
            e.printStackTrace();
        }
    }

    public boolean isSearchable() {
        return searchable;
    }

    /**
     * Counts header rows too, since they are part of items.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Set by addToVideoPlaylist and passed to the video player as "position"; it keeps its
     * previous value if no video name matches.
     */
    public int currentVideoIndex = 0;
    /**
     * Refills the shared video playlist with copies of every video in allItems, in list order, and
     * sets currentVideoIndex to the tapped video's place among videos only. For example, allItems
     * [a.jpg, b.mp4, c.mp4] with c.mp4 tapped gives the playlist [b.mp4, c.mp4] and index 1. Names
     * match ignoring case, and if two videos share a name the later one wins.
     */
    public final void addToVideoPlaylist(Content content) {
        // The shared list is emptied first, so it holds only this listing's videos.
        DownloadFlags.videoPlaylist.clear();
        int index = 0;
        List<Content> playlist = new ArrayList<>();
        for (Content item : allItems) {
            if (HelperClass.isVideoType(item.fileType)) {
                if (content.name.equalsIgnoreCase(item.name)) {
                    currentVideoIndex = index;
                }
                playlist.add(HelperClass.copyContent(item));
                index++;
            }
        }
        // Added in one step after the scan.
        DownloadFlags.videoPlaylist.addAll(playlist);
        Log.d("RecyclerAdapter", "addToVideoPlaylist: " + DownloadFlags.videoPlaylist.size());
    }

    /**
     * Launches the audio player with the tapped track's stream URL and refills the shared audio
     * playlist with copies of every audio row in allItems; unlike video, no index is passed.
     */
    public final void playAudio(Content content) {
        Intent intent1 = new Intent(context, AudioPlayerActivity.class);
        String url = buildStreamUrl(content);
        intent1.putExtra("key_url", url);
        intent1.putExtra("key_data", content);
        // Emptied before the refill, so earlier listings' tracks do not remain.
        DownloadFlags.audioPlaylist.clear();
        List<Content> playlist = new ArrayList<>();
        for (Content item : allItems) {
            if (HelperClass.isAudioType(item.fileType)) {
                playlist.add(HelperClass.copyContent(item));
            }
        }
        DownloadFlags.audioPlaylist.addAll(playlist);
        Log.d("RecyclerAdapter", "addToPlaylist: ");
        // Started last, after the playlist is filled.
        context.startActivity(intent1);
    }

    /**
     * The name UploadListener2 uses for addItem, for a finished upload: a row of its name, listed by
     * a reload that came before the upload's notice, gives way to it.
     */
    public void insert(int pos, Content value) {
        // Rows are matched by name only, so any loaded row with the same name is dropped from both
        // lists.
        allItems.removeIf(row -> value.name.equals(row.name));
        // A full refresh is sent only if a shown row was removed, because the removal shifts
        // positions the following insert notice cannot describe.
        if (items.removeIf(row -> value.name.equals(row.name))) notifyDataSetChanged();
        addItem(pos, value);
    }

    /**
     * Inserts one row into both lists. The allItems index is clamped to its size, so pos 5 with
     * three loaded rows appends at 3; items gets the exact pos and throws if pos is past its end.
     * No date header is added for the new row.
     */
    public void addItem(int pos, Content value){
        allItems.add(Math.min(pos, allItems.size()), value);
        items.add(pos, value);
        // Announces just the one inserted row.
        notifyItemRangeInserted(pos, 1);
    }

    /**
     * The parameter shadows the field, so this.items is the shown list and items is the new page.
     */
    public void appendItems(@NonNull List<Content> items) {
        int fromPos = this.items.size() - 1;
        // A row added on top since the last page, such as an upload, gives way to its row in a
        // later page.
        for (Content content : items)
            allItems.removeIf(row -> content.name.equals(row.name));
        // The new page goes to the end of the loaded rows, and the shown list is rebuilt from all
        // of them, headers included.
        allItems.addAll(items);
        this.items.clear();
        this.items.addAll(allItems);
        addDateHeaders(this.items);
        int toPos = this.items.size() - 1;
        // The old rows are regrouped together with the new page, so every row is redrawn.
        notifyDataSetChanged();
    }

    /**
     * allItems takes the page before headers are added; addDateHeaders then edits the caller's
     * list in place, so after this call that list holds the header copies too.
     */
    public void setItems(@NonNull List<Content> items) {
        allItems.clear();
        allItems.addAll(items);
        addDateHeaders(items);
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Walks the rows in order and puts a header copy before each row whose date part differs from
     * the date of the last header, so rows must be sorted by date for each day to get one header.
     * For example, days D1, D1, D2 become [H(D1), D1, D1, H(D2), D2]. Does nothing when
     * showHeaders is false.
     */
    public final void addDateHeaders(List<Content> items) {
        if(!showHeaders){
            return;
        }
        String date = "";
        List<Content> temp = new ArrayList<>();
        int index = 0;
        for(int i = 0; i < items.size(); i++){
            Content c = items.get(i);
            // Only the text before "T" is compared, ignoring case.
            boolean isGreater = c.lastWriteTime.split("T")[0].equalsIgnoreCase(date.split("T")[0]);
            // Clears any earlier header flag, so rows passed in again are treated as plain rows.
            c.isHeader = false;
            if(!isGreater){
                // The header is a copy of the row it introduces, so it carries that row's
                // lastWriteTime for its label and view-all grouping.
                Content h = HelperClass.copyContent(c);
                h.isHeader = true;
                temp.add(index, h);
                index++;
                temp.add(index, c);
                // Stored whole, but only its date part is compared on later rows.
                date = c.lastWriteTime;
                headerCount++;
            } else {
                temp.add(index, c);
            }
            index++;
        }
        // Writes the result back into the list that was passed in.
        items.clear();
        items.addAll(temp);
        Log.d("RecyclerAdapter", "setHeaderType: "+ items.size());
    }

    /**
     * Removes the first equal row from both lists and redraws everything; header rows are not
     * recomputed.
     */
    public void removeItem(Content item){
        items.remove(item);
        allItems.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Changes only the shown list, so allItems, the playlists and toListContent keep the old
     * object; the null payload asks for a full rebind of that row.
     */
    public void updateItem(int adapterPos, Content content){
        items.set(adapterPos, content);
        notifyItemRangeChanged(adapterPos, 1, null);
    }

    /**
     * Lower-cases the name and checks suffixes in order, first match winning; unknown suffixes
     * keep the generic icon. For example, "Report.PDF" gets the pdf icon and "backup.tar.gz" the
     * gz icon, since only the final suffix is tested. Some icons serve several suffixes, such as
     * .jpg, .jpeg and .jpe.
     */
    public final void setFileIcon(ImageView imageView, Content content) {
        String name = content.name;
        name = name.toLowerCase();
        int id = R.drawable.ic_ed_file_unknw;
        if (name.endsWith(".aac")) {
            id = R.drawable.aac;
        } else if (name.endsWith(".ace")) {
            id = R.drawable.ace;
        } else if (name.endsWith(".ai")) {
            id = R.drawable.ai;
        } else if (name.endsWith(".aut")) {
            id = R.drawable.aut;
        } else if (name.endsWith(".avi")) {
            id = R.drawable.avi;
        } else if (name.endsWith(".bin")) {
            id = R.drawable.bin;
        } else if (name.endsWith(".bmp")) {
            id = R.drawable.bmp;
        } else if (name.endsWith(".cad")) {
            id = R.drawable.cad;
        } else if (name.endsWith(".cdr")) {
            id = R.drawable.cdr;
        } else if (name.endsWith(".css")) {
            id = R.drawable.css;
        } else if (name.endsWith(".db")) {
            id = R.drawable.db;
        } else if (name.endsWith(".dll")) {
            id = R.drawable.dll;
        } else if (name.endsWith(".docx")) {
            id = R.drawable.docx;
        } else if (name.endsWith(".dwg")) {
            id = R.drawable.dwg;
        } else if (name.endsWith(".dwf")) {
            id = R.drawable.dwf;
        } else if (name.endsWith(".eps")) {
            id = R.drawable.eps;
        } else if (name.endsWith(".exe")) {
            id = R.drawable.exe;
        } else if (name.endsWith(".flac")) {
            id = R.drawable.flac;
        } else if (name.endsWith(".gif")) {
            id = R.drawable.gif;
        } else if (name.endsWith(".hlp")) {
            id = R.drawable.hlp;
        } else if (name.endsWith(".htm")) {
            id = R.drawable.htm;
        } else if (name.endsWith(".html")) {
            id = R.drawable.html;
        } else if (name.endsWith(".ini")) {
            id = R.drawable.ini;
        } else if (name.endsWith(".ios")) {
            id = R.drawable.ios;
        } else if (name.endsWith(".java")) {
            id = R.drawable.java;
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            id = R.drawable.jpg;
        } else if (name.endsWith(".js")) {
            id = R.drawable.js;
        } else if (name.endsWith(".mkv")) {
            id = R.drawable.mkv;
        } else if (name.endsWith(".mov")) {
            id = R.drawable.mov;
        } else if (name.endsWith(".mp3")) {
            id = R.drawable.mp3;
        } else if (name.endsWith(".mp4")) {
            id = R.drawable.mp4;
        } else if (name.endsWith(".mpg")) {
            id = R.drawable.mpg;
        } else if (name.endsWith(".pdf")) {
            id = R.drawable.pdf;
        } else if (name.endsWith(".php")) {
            id = R.drawable.php;
        } else if (name.endsWith(".png")) {
            id = R.drawable.png;
        } else if (name.endsWith(".ppt")) {
            id = R.drawable.ppt;
        } else if (name.endsWith(".ps")) {
            id = R.drawable.ps;
        } else if (name.endsWith(".psd")) {
            id = R.drawable.psd;
        } else if (name.endsWith(".zip")) {
            id = R.drawable.zip;
        } else if (name.endsWith(".rss")) {
            id = R.drawable.rss;
        } else if (name.endsWith(".rtf")) {
            id = R.drawable.rtf;
        } else if (name.endsWith(".svg")) {
            id = R.drawable.svg;
        } else if (name.endsWith(".swf")) {
            id = R.drawable.swf;
        } else if (name.endsWith(".sys")) {
            id = R.drawable.sys;
        } else if (name.endsWith(".tiff")) {
            id = R.drawable.tiff;
        } else if (name.endsWith(".txt")) {
            id = R.drawable.txt;
        } else if (name.endsWith(".xls")) {
            id = R.drawable.xls;
        } else if (name.endsWith(".xlsx")) {
            id = R.drawable.xlsx;
        } else if (name.endsWith(".doc")) {
            id = R.drawable.docx_ext;
        } else if (name.endsWith(".7z")) {
            id = R.drawable.ic_archive_z;
        } else if (name.endsWith(".arj")) {
            id = R.drawable.ic_arj;
        } else if (name.endsWith(".bz2")) {
            id = R.drawable.ic_bz2;
        } else if (name.endsWith(".cab")) {
            id = R.drawable.ic_cab;
        } else if (name.endsWith(".gz")) {
            id = R.drawable.ic_gz;
        } else if (name.endsWith(".lz")) {
            id = R.drawable.ic_lz;
        } else if (name.endsWith(".tar")) {
            id = R.drawable.ic_tar;
        } else if (name.endsWith(".lzh")) {
            id = R.drawable.ic_lzh;
        } else if (name.endsWith(".uue")) {
            id = R.drawable.ic_uue;
        } else if (name.endsWith(".xz")) {
            id = R.drawable.ic_xz;
        } else if (name.endsWith(".zipx") || name.endsWith(".vsd")) {
            id = R.drawable.ic_zipx;
        } else if (name.endsWith(".pub")) {
            id = R.drawable.ic_pub;
        } else if (name.endsWith(".pptx")) {
            id = R.drawable.ic_pptx;
        } else if (name.endsWith(".ott")) {
            id = R.drawable.ic_ott;
        } else if (name.endsWith(".csv")) {
            id = R.drawable.ic_csv;
        } else if (name.endsWith(".ods")) {
            id = R.drawable.ic_ods;
        } else if (name.endsWith(".mpp")) {
            id = R.drawable.ic_mpp;
        } else if (name.endsWith(".log")) {
            id = R.drawable.ic_log;
        } else if (name.endsWith(".dotx")) {
            id = R.drawable.ic_dotx;
        } else if (name.endsWith(".dot")) {
            id = R.drawable.ic_dot;
        } else if (name.endsWith(".jfif")) {
            id = R.drawable.ic_jfif;
        } else if (name.endsWith(".jpe")) {
            id = R.drawable.jpg;
        } else if (name.endsWith(".heic")) {
            id = R.drawable.ic_heic;
        } else if (name.endsWith(".3gp")) {
            id = R.drawable.ic_gp;
        } else if (name.endsWith(".asf")) {
            id = R.drawable.ic_asf;
        } else if (name.endsWith(".f4v")) {
            id = R.drawable.ic_f4v;
        } else if (name.endsWith(".flv")) {
            id = R.drawable.ic_flv;
        } else if (name.endsWith(".m2ts")) {
            id = R.drawable.ic_m2ts;
        } else if (name.endsWith(".m2v")) {
            id = R.drawable.ic_m2v;
        } else if (name.endsWith(".m4v")) {
            id = R.drawable.ic_m4v;
        } else if (name.endsWith(".mjpeg")) {
            id = R.drawable.ic_mjpeg;
        } else if (name.endsWith(".mpeg")) {
            id = R.drawable.ic_mpeg;
        } else if (name.endsWith(".mts")) {
            id = R.drawable.ic_mts;
        } else if (name.endsWith(".mxf")) {
            id = R.drawable.ic_mxf;
        } else if (name.endsWith(".ogv")) {
            id = R.drawable.ic_ogv;
        } else if (name.endsWith(".vob")) {
            id = R.drawable.ic_vob;
        } else if (name.endsWith(".webm")) {
            id = R.drawable.ic_webm;
        } else if (name.endsWith(".wmv")) {
            id = R.drawable.ic_wmv;
        } else if (name.endsWith(".wtv")) {
            id = R.drawable.ic_wtv;
        } else if (name.endsWith(".caf")) {
            id = R.drawable.ic_caf;
        } else if (name.endsWith(".m4a")) {
            id = R.drawable.ic_m4a;
        } else if (name.endsWith(".m4r")) {
            id = R.drawable.ic_m4r;
        } else if (name.endsWith(".mp2")) {
            id = R.drawable.ic_mp2;
        } else if (name.endsWith(".oga")) {
            id = R.drawable.ic_oga;
        } else if (name.endsWith(".ogg")) {
            id = R.drawable.ic_ogg;
        } else if (name.endsWith(".wma")) {
            id = R.drawable.ic_wma;
        } else if (name.endsWith(".ra")) {
            id = R.drawable.ic_ra;
        } else if (name.endsWith(".wav")) {
            id = R.drawable.ic_wav;
        } else if (name.endsWith(".rar")) {
            id = R.drawable.rar;
        }
        imageView.setImageResource(id);
    }

    /**
     * key is used both as the video test and as the cache key, and path is read as a local file.
     * Videos get a micro thumbnail made on the calling thread and cached by name, so files with
     * the same name share one entry; other files load through Picasso at 50 by 50, with the
     * placeholder shown while loading and on error.
     */
    public void loadVideoThumbnail(@NonNull final ImageView imageView, Content vids, String key, String path) {
        if(UploadAdapter.isVideoFile(key)) {
            Bitmap bitmap = null;
            if(thumbnailCache != null && thumbnailCache.containsKey(key)) {
                bitmap = thumbnailCache.get(key);
            } else {
                bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
                if(thumbnailCache == null)
                    thumbnailCache = new HashMap<>();
                // A null result is cached too, so later binds skip the extraction and go straight
                // to the type icon.
                thumbnailCache.put(key, bitmap);
            }

            // No thumbnail could be made, so the type icon stands in.
            if(bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                setFileIcon(imageView, vids);
            }
        } else {
            RequestCreator request = Picasso.get().load(new File(path));
            request.resize(50, 50);
            request.centerCrop(17);
            request.placeholder(R.drawable.placeholder);
            request.error(R.drawable.placeholder);
            request.into(imageView, null);
        }
    }

    /**
     * Adds or removes by Content.equals without notifying, so the caller must refresh the row for
     * the icon to change.
     */
    public void toggleSelection(Content content) {
        if(!selectedItems.contains(content)) {
            selectedItems.add(content);
        } else {
            selectedItems.remove(content);
        }
    }

    /**
     * Copies into the adapter's own list and redraws every row.
     */
    public void setSelectedItems(List<Content> selectedItems) {
        this.selectedItems.clear();
        this.selectedItems.addAll(selectedItems);
        notifyDataSetChanged();
    }

    /**
     * Sets selection marks for file and folder rows; layouts without a select icon are left as
     * they are. Outside selection mode the select icon is hidden and file rows show the overlay
     * only for the active item. In selection mode file rows end with the overlay shown and the
     * active indicator hidden, and the icon is filled for selected items and unfilled otherwise.
     */
    public final void updateSelectionIcon(RecyclerView.ViewHolder holder, Content item){
        if(holder instanceof FileViewHolder) {
            if(((FileViewHolder) holder).selectIcon == null){
                return;
            }
            if (!selectionMode) {
                ((FileViewHolder) holder).selectIcon.setVisibility(View.GONE);
                if(item.isActive){
                    if(((FileViewHolder) holder).activeOverlay != null && selectionMode == false) {
                        ((FileViewHolder) holder).activeOverlay.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(((FileViewHolder) holder).activeOverlay != null){
                        ((FileViewHolder) holder).activeOverlay.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                if (HelperClass.isAudioType(item.fileType)) {
                    ((FileViewHolder) holder).activeIndicator.setVisibility(View.INVISIBLE);
                    if(((FileViewHolder) holder).activeOverlay != null){
                        ((FileViewHolder) holder).activeOverlay.setVisibility(View.INVISIBLE);
                    }
                }
                if(((FileViewHolder) holder).activeOverlay != null){
                    ((FileViewHolder) holder).activeOverlay.setVisibility(View.VISIBLE);
                }
                if(((FileViewHolder) holder).activeIndicator != null) {
                    ((FileViewHolder) holder).activeIndicator.setVisibility(View.GONE);
                }
                ((FileViewHolder) holder).selectIcon.setVisibility(View.VISIBLE);
                if (!selectedItems.contains(item)) {
                    ((FileViewHolder) holder).selectIcon.setImageResource(R.drawable.edit_circle_unfilled);
                } else {
                    ((FileViewHolder) holder).selectIcon.setImageResource(R.drawable.edit_circle);
                }
            }
        } else if(holder instanceof DirectoryViewHolder){
            // Folder rows hide the options button in both modes and show the select icon only in
            // selection mode.
            if(((DirectoryViewHolder) holder).selectIcon == null){
                return;
            }
            if (!selectionMode) {
                ((DirectoryViewHolder) holder).selectIcon.setVisibility(View.GONE);
                ((DirectoryViewHolder) holder).optionsButton.setVisibility(View.GONE);
            } else {
                ((DirectoryViewHolder) holder).selectIcon.setVisibility(View.VISIBLE);
                ((DirectoryViewHolder) holder).optionsButton.setVisibility(View.GONE);
                if (!selectedItems.contains(item)) {
                    ((DirectoryViewHolder) holder).selectIcon.setImageResource(R.drawable.edit_circle_unfilled);
                } else {
                    ((DirectoryViewHolder) holder).selectIcon.setImageResource(R.drawable.edit_circle);
                }
            }
        }
    }

    /**
     * Wraps the live allItems list with only contents set, so later changes to allItems show
     * through the returned object.
     */
    public final ListContent toListContent() {
        ListContent list = new ListContent();
        list.contents = allItems;
        return list;
    }

    /**
     * Returns the live list, so callers' changes affect the marks drawn on the next bind.
     */
    public List<Content> getSelectedItems() {
        return selectedItems;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Joins the stream address, token, device id, "/v1/streaming/", path and name with no encoding
     * and no separator between address and token. For example, address "U", token "T", device "D",
     * path "P" and name "a.mp4" give "UT/D/v1/streaming/P/a.mp4".
     */
    public final String buildStreamUrl(Content content) {
        RsInfo stream = streamInfoProvider.getRsInfo();
        return stream.rs_url + stream.rs_token + "/" + AppInfo.getDeviceId(context) + "/v1/streaming/" + content.path + "/" + content.name;
    }
}
