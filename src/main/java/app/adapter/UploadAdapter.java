/*
 * Binds a list of upload records to RecyclerView rows, each a ProgressHolder showing the file
 * name, a progress bar, a status line and an icon. onBindViewHolder works out the status text from
 * the item's flags and wires a per-row popup menu whose clicks pass through ExtraMenuClickListener
 * to onItemMenuSelected and then to the ItemActionListener. It picks the icon from audio type, a
 * video thumbnail, the file extension or a Picasso file load. Video thumbnails are memoized in
 * thumbnailCache across binds. setUploads and clearUploads change the list in place, and each is
 * followed by a full notifyDataSetChanged.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.callback.ItemActionListener;
import app.state.DownloadFlags;
import app.ui.holders.ProgressHolder;
import app.util.HelperClass;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.elvinex.models.UploadsContent;

public class UploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives every popup-menu choice as a menu item id plus the row's item and position. The
     * constructor sets it, and onItemMenuSelected calls it without a null check.
     */
    public ItemActionListener listener;
    /**
     * Backing list read by getItemCount and onBindViewHolder. It is changed in place rather than
     * reassigned, so the items alias below stays the same object.
     */
    public List<UploadsContent> uploads = new ArrayList<>();
    /** The name some callers use for uploads (the same list). */
    public final List<UploadsContent> items = uploads;
    public Context context;
    /**
     * Maps a file name to its micro video thumbnail. It also holds null entries for names whose
     * thumbnail could not be made, so a failed name is not retried on later binds.
     */
    public HashMap<String, Bitmap> thumbnailCache = null;
    /**
     * Layout inflated for every row; the constructor always replaces this default with its layout
     * argument.
     */
    public int itemLayout = R.layout.item_file_recent;

    /**
     * The context is kept for building popup menus at tap time; the listener must be non-null
     * before any menu item is chosen.
     */
    public UploadAdapter(Context context, ItemActionListener listener, int layout) {
        this.context = context;
        this.listener = listener;
        SharedPreferences pref = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        pref.edit();
        this.itemLayout = layout;
        thumbnailCache = new HashMap<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // passed so the layout's params resolve against it. Every view type gets a ProgressHolder.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(itemLayout, parent, false);
        return new ProgressHolder(view);
    }

    @Override
    public int getItemCount() {
        return uploads.size();
    }

    /**
     * Called by ExtraMenuClickListener, it passes the chosen item's resource id, such as
     * R.id.retry or R.id.remove, so the listener decides the action. It always reports the click
     * as consumed.
     */
    public boolean onItemMenuSelected(UploadsContent item, int pos, MenuItem menuItem){
        listener.onItemAction( menuItem.getItemId(), item, pos);
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderBase, final int position) {

        // The cast holds only because onCreateViewHolder returns a ProgressHolder for every view
        // type.
        final ProgressHolder holder = (ProgressHolder) holderBase;
        final UploadsContent item = uploads.get(position);
        holder.name.setText(item.fileName);
        holder.progress.setProgress(item.progress);

        // The menu is built on each tap rather than at bind time, so its entries reflect the
        // item's status at that moment; the position, though, is the one captured by this bind.
        View.OnClickListener menuListener = view -> {
            PopupMenu popup = new PopupMenu(context, view);
            popup.inflate(R.menu.menu_upload_extras);
            // item_cancel holds the retry entry; in the last branch below it is the remove entry
            // that is retitled to Cancel.
            MenuItem item_cancel = popup.getMenu().findItem(R.id.retry);
            MenuItem item_remove = popup.getMenu().findItem(R.id.remove);
            MenuItem item_skip = popup.getMenu().findItem(R.id.skip);
            MenuItem item_overwrite = popup.getMenu().findItem(R.id.overwrite);
            // status must be non-null here and below since it is dereferenced directly. This check
            // ignores case while the status-text checks below compare exactly, so a status of
            // conflict changes the menu but not the text. For Conflict only remove is hidden;
            // retry, skip and overwrite keep the visibility from the menu resource.
            if(item.status.equalsIgnoreCase("Conflict")) {
                item_remove.setVisible(false);
            } else if (item.status.equalsIgnoreCase("Error")) {
                item_cancel.setVisible(true);
                item_remove.setVisible(false);
                item_skip.setVisible(false);
                item_overwrite.setVisible(false);
            } else {
                // Any other status hides skip and overwrite and offers remove under the title
                // Cancel; retry keeps its visibility from the menu resource.
                item_remove.setVisible(true);
                item_skip.setVisible(false);
                item_overwrite.setVisible(false);
                item_remove.setTitle("Cancel");
            }
            // The listener captures this item and position and hands both to onItemMenuSelected
            // when a choice is made.
            popup.setOnMenuItemClickListener(new ExtraMenuClickListener(this, item, position));
            popup.show();
        };
        holder.moreMenu.setOnClickListener(menuListener);

        // Status text is written in stages and later writes win: this block sets a base text from
        // completion and running state, then the error and cancelled checks below overwrite it.
        // Example: a running item at progress 45 whose size HelperClass formats as S reads 45% of
        // S.
        if (!item.isUploadComplete && item.status.equals(DownloadFlags.runningStatus)) {
            if (item.progress < 100) {
                String size = HelperClass.formatFileSizeShort(item.totalSize, false);
                holder.status.setText(item.progress + "% of " + size);
            } else {
                holder.progress.setProgress(100);
                holder.status.setText("Upload Complete");
            }
        } else if (!item.isUploadComplete) {
            // A pending or conflict status without an error sets its text here. Any other status
            // shows the status itself.
            holder.status.setText(item.status);
            if (!item.isError) {
                if (item.status.equals(DownloadFlags.pendingStatus))
                    holder.status.setText(DownloadFlags.pendingStatus);

                if (item.status.equals("Conflict")) {
                    holder.progress.setProgress(0);
                    holder.status.setText("File exists at destination path.");
                }
            }
        } else {
            // A completed upload always shows a full bar, even if item.progress is lower.
            holder.progress.setProgress(100);
            holder.status.setText("Upload Complete");
        }

        // Runs after the base text, so an errored conflict shows the conflict message and the bar
        // at 0, and the next check does not replace it with Error.
        if (item.isError && item.status.equals("Conflict")) {
            holder.status.setText("File exists at destination path.");
            holder.progress.setProgress(0);
        }

        if (item.isError && !item.status.equals("Conflict"))
            holder.status.setText("Error");

        // Checked last, so cancellation overrides every other text; for example, a completed and
        // cancelled item shows Cancelled with its bar still full, since the bar is not reset here.
        if (item.isCancelled)
            holder.status.setText("Cancelled");


        // Audio files get a fixed drawable and skip the background and padding reset done for
        // other files.
        if (HelperClass.isAudioType(item.fileName)) {
            holder.icon.setImageResource(R.drawable.ic_ed_music_big);
        } else {
            holder.icon.setBackground(null);
            holder.icon.setPadding(0, 0, 0, 0);
            ImageView icon = holder.icon;
            String name = item.fileName, path = item.filePath;
            // The video test looks only at the guessed MIME type of the name.
            if(isVideoFile(name)) {
                Bitmap b = null;

                // The cache is keyed by file name, not path, so two items with the same name in
                // different folders share one thumbnail. A cached null counts as a hit and goes
                // straight to the extension fallback.
                if (thumbnailCache.containsKey(name)) {
                    b = thumbnailCache.get(name);
                } else {
                    // Decodes a frame synchronously during binding; it yields null when no frame
                    // can be read from path.
                    b = ThumbnailUtils.createVideoThumbnail(path,
                            MediaStore.Video.Thumbnails.MICRO_KIND);
                    if (thumbnailCache == null)
                        thumbnailCache = new HashMap<>();
                    thumbnailCache.put(name, b);
                }
                if (b != null) {
                    icon.setImageBitmap(b);
                } else {
                    // Fallback when no thumbnail is available, reached only by names isVideoFile
                    // accepted. Lowercasing makes every suffix test case-insensitive, so CLIP.MKV
                    // gets the mkv drawable. Each test is an exact suffix match, and a name
                    // matching none gets the unknown-file drawable.
                    name = name.toLowerCase();
                    if (name.endsWith(".aac")) {
                        icon.setImageResource(R.drawable.aac);
                    } else if (name.endsWith(".ace")) {
                        icon.setImageResource(R.drawable.ace);
                    } else if (name.endsWith(".ai")) {
                        icon.setImageResource(R.drawable.ai);
                    } else if (name.endsWith(".aut")) {
                        icon.setImageResource(R.drawable.aut);
                    } else if (name.endsWith(".avi")) {
                        icon.setImageResource(R.drawable.avi);
                    } else if (name.endsWith(".bin")) {
                        icon.setImageResource(R.drawable.bin);
                    } else if (name.endsWith(".bmp")) {
                        icon.setImageResource(R.drawable.bmp);
                    } else if (name.endsWith(".cad")) {
                        icon.setImageResource(R.drawable.cad);
                    } else if (name.endsWith(".cdr")) {
                        icon.setImageResource(R.drawable.cdr);
                    } else if (name.endsWith(".css")) {
                        icon.setImageResource(R.drawable.css);
                    } else if (name.endsWith(".db")) {
                        icon.setImageResource(R.drawable.db);
                    } else if (name.endsWith(".dll")) {
                        icon.setImageResource(R.drawable.dll);
                    } else if (name.endsWith(".docx")) {
                        icon.setImageResource(R.drawable.docx);
                    } else if (name.endsWith(".dwg")) {
                        icon.setImageResource(R.drawable.dwg);
                    } else if (name.endsWith(".dwf")) {
                        icon.setImageResource(R.drawable.dwf);
                    } else if (name.endsWith(".eps")) {
                        icon.setImageResource(R.drawable.eps);
                    } else if (name.endsWith(".exe")) {
                        icon.setImageResource(R.drawable.exe);
                    } else if (name.endsWith(".flac")) {
                        icon.setImageResource(R.drawable.flac);
                    } else if (name.endsWith(".gif")) {
                        icon.setImageResource(R.drawable.gif);
                    } else if (name.endsWith(".hlp")) {
                        icon.setImageResource(R.drawable.hlp);
                    } else if (name.endsWith(".htm")) {
                        icon.setImageResource(R.drawable.htm);
                    } else if (name.endsWith(".html")) {
                        icon.setImageResource(R.drawable.html);
                    } else if (name.endsWith(".ini")) {
                        icon.setImageResource(R.drawable.ini);
                    } else if (name.endsWith(".ios")) {
                        icon.setImageResource(R.drawable.ios);
                    } else if (name.endsWith(".java")) {
                        icon.setImageResource(R.drawable.java);
                    } else if (name.endsWith(".jpg")) {
                        icon.setImageResource(R.drawable.jpg);
                    } else if (name.endsWith(".jpeg")) {
                        icon.setImageResource(R.drawable.jpg);
                    } else if (name.endsWith(".js")) {
                        icon.setImageResource(R.drawable.js);
                    } else if (name.endsWith(".mkv")) {
                        icon.setImageResource(R.drawable.mkv);
                    } else if (name.endsWith(".mov")) {
                        icon.setImageResource(R.drawable.mov);
                    } else if (name.endsWith(".mp3")) {
                        icon.setImageResource(R.drawable.mp3);
                    } else if (name.endsWith(".mp4")) {
                        icon.setImageResource(R.drawable.mp4);
                    } else if (name.endsWith(".mpg")) {
                        icon.setImageResource(R.drawable.mpg);
                    } else if (name.endsWith(".pdf")) {
                        icon.setImageResource(R.drawable.pdf);
                    } else if (name.endsWith(".php")) {
                        icon.setImageResource(R.drawable.php);
                    } else if (name.endsWith(".png")) {
                        icon.setImageResource(R.drawable.png);
                    } else if (name.endsWith(".ppt")) {
                        icon.setImageResource(R.drawable.ppt);
                    } else if (name.endsWith(".ps")) {
                        icon.setImageResource(R.drawable.ps);
                    } else if (name.endsWith(".psd")) {
                        icon.setImageResource(R.drawable.psd);
                    } else if (name.endsWith(".zip")) {
                        icon.setImageResource(R.drawable.zip);
                    } else if (name.endsWith(".rss")) {
                        icon.setImageResource(R.drawable.rss);
                    } else if (name.endsWith(".rtf")) {
                        icon.setImageResource(R.drawable.rtf);
                    } else if (name.endsWith(".svg")) {
                        icon.setImageResource(R.drawable.svg);
                    } else if (name.endsWith(".swf")) {
                        icon.setImageResource(R.drawable.swf);
                    } else if (name.endsWith(".sys")) {
                        icon.setImageResource(R.drawable.sys);
                    } else if (name.endsWith(".tiff")) {
                        icon.setImageResource(R.drawable.tiff);
                    } else if (name.endsWith(".txt")) {
                        icon.setImageResource(R.drawable.txt);
                    } else if (name.endsWith(".xls")) {
                        icon.setImageResource(R.drawable.xls);
                    } else if (name.endsWith(".xlsx")) {
                        icon.setImageResource(R.drawable.xlsx);
                    } else if (name.endsWith(".doc")) {
                        icon.setImageResource(R.drawable.docx_ext);
                    } else if (name.endsWith(".7z")) {
                        icon.setImageResource(R.drawable.ic_archive_z);
                    } else if (name.endsWith(".arj")) {
                        icon.setImageResource(R.drawable.ic_arj);
                    } else if (name.endsWith(".bz2")) {
                        icon.setImageResource(R.drawable.ic_bz2);
                    } else if (name.endsWith(".cab")) {
                        icon.setImageResource(R.drawable.ic_cab);
                    } else if (name.endsWith(".gz")) {
                        icon.setImageResource(R.drawable.ic_gz);
                    } else if (name.endsWith(".lz")) {
                        icon.setImageResource(R.drawable.ic_lz);
                    } else if (name.endsWith(".tar")) {
                        icon.setImageResource(R.drawable.ic_tar);
                    } else if (name.endsWith(".lzh")) {
                        icon.setImageResource(R.drawable.ic_lzh);
                    } else if (name.endsWith(".uue")) {
                        icon.setImageResource(R.drawable.ic_uue);
                    } else if (name.endsWith(".xz")) {
                        icon.setImageResource(R.drawable.ic_xz);
                    } else if (name.endsWith(".zipx")) {
                        icon.setImageResource(R.drawable.ic_zipx);
                    } else if (name.endsWith(".vsd")) {
                        icon.setImageResource(R.drawable.ic_zipx);
                    } else if (name.endsWith(".pub")) {
                        icon.setImageResource(R.drawable.ic_pub);
                    } else if (name.endsWith(".pptx")) {
                        icon.setImageResource(R.drawable.ic_pptx);
                    } else if (name.endsWith(".ott")) {
                        icon.setImageResource(R.drawable.ic_ott);
                    } else if (name.endsWith(".csv")) {
                        icon.setImageResource(R.drawable.ic_csv);
                    } else if (name.endsWith(".ods")) {
                        icon.setImageResource(R.drawable.ic_ods);
                    } else if (name.endsWith(".mpp")) {
                        icon.setImageResource(R.drawable.ic_mpp);
                    } else if (name.endsWith(".log")) {
                        icon.setImageResource(R.drawable.ic_log);
                    } else if (name.endsWith(".dotx")) {
                        icon.setImageResource(R.drawable.ic_dotx);
                    } else if (name.endsWith(".dot")) {
                        icon.setImageResource(R.drawable.ic_dot);
                    } else if (name.endsWith(".jfif")) {
                        icon.setImageResource(R.drawable.ic_jfif);
                    } else if (name.endsWith(".jpe")) {
                        icon.setImageResource(R.drawable.jpg);
                    } else if (name.endsWith(".heic")) {
                        icon.setImageResource(R.drawable.ic_heic);
                    } else if (name.endsWith(".3gp")) {
                        icon.setImageResource(R.drawable.ic_gp);
                    } else if (name.endsWith(".asf")) {
                        icon.setImageResource(R.drawable.ic_asf);
                    } else if (name.endsWith(".f4v")) {
                        icon.setImageResource(R.drawable.ic_f4v);
                    } else if (name.endsWith(".flv")) {
                        icon.setImageResource(R.drawable.ic_flv);
                    } else if (name.endsWith(".m2ts")) {
                        icon.setImageResource(R.drawable.ic_m2ts);
                    } else if (name.endsWith(".m2v")) {
                        icon.setImageResource(R.drawable.ic_m2v);
                    } else if (name.endsWith(".m4v")) {
                        icon.setImageResource(R.drawable.ic_m4v);
                    } else if (name.endsWith(".mjpeg")) {
                        icon.setImageResource(R.drawable.ic_mjpeg);
                    } else if (name.endsWith(".mpeg")) {
                        icon.setImageResource(R.drawable.ic_mpeg);
                    } else if (name.endsWith(".mts")) {
                        icon.setImageResource(R.drawable.ic_mts);
                    } else if (name.endsWith(".mxf")) {
                        icon.setImageResource(R.drawable.ic_mxf);
                    } else if (name.endsWith(".ogv")) {
                        icon.setImageResource(R.drawable.ic_ogv);
                    } else if (name.endsWith(".vob")) {
                        icon.setImageResource(R.drawable.ic_vob);
                    } else if (name.endsWith(".webm")) {
                        icon.setImageResource(R.drawable.ic_webm);
                    } else if (name.endsWith(".wmv")) {
                        icon.setImageResource(R.drawable.ic_wmv);
                    } else if (name.endsWith(".wtv")) {
                        icon.setImageResource(R.drawable.ic_wtv);
                    } else if (name.endsWith(".caf")) {
                        icon.setImageResource(R.drawable.ic_caf);
                    } else if (name.endsWith(".m4a")) {
                        icon.setImageResource(R.drawable.ic_m4a);
                    } else if (name.endsWith(".m4r")) {
                        icon.setImageResource(R.drawable.ic_m4r);
                    } else if (name.endsWith(".mp2")) {
                        icon.setImageResource(R.drawable.ic_mp2);
                    } else if (name.endsWith(".oga")) {
                        icon.setImageResource(R.drawable.ic_oga);
                    } else if (name.endsWith(".ogg")) {
                        icon.setImageResource(R.drawable.ic_ogg);
                    } else if (name.endsWith(".wma")) {
                        icon.setImageResource(R.drawable.ic_wma);
                    } else if (name.endsWith(".ra")) {
                        icon.setImageResource(R.drawable.ic_ra);
                    } else if (name.endsWith(".wav")) {
                        icon.setImageResource(R.drawable.ic_wav);
                    } else if (name.endsWith(".rar")) {
                        icon.setImageResource(R.drawable.rar);
                    } else
                        icon.setImageResource(R.drawable.ic_ed_file_unknw);
                }
            }else {
                // Non-video files are loaded as a 50x50 center-cropped thumbnail
                RequestCreator requestCreator = Picasso.get().load(new File(path));
                // Picasso requires a resize target before centerCrop and rejects centerCrop
                // without one, so this call must come first.
                requestCreator.resize(50, 50);
                requestCreator.centerCrop(Gravity.CENTER);
                requestCreator.placeholder(R.drawable.placeholder);
                // Files Picasso cannot decode as images end on this error drawable, which is the
                // same as the placeholder, so a failed load looks no different from a pending one.
                requestCreator.error(R.drawable.placeholder);
                // No callback is passed, so load success or failure is not observed here.
                requestCreator.into(icon, null);
            }
        }
        // The play button is hidden on every bind, whatever the file type.
        holder.playButton.setVisibility(View.GONE);


    }




    /** The names some callers use for setUploads and clearUploads. */
    public void setItems(List<UploadsContent> list) {
        setUploads(list);
    }

    /**
     * Empties the whole upload list; nothing in this adapter tracks a selection.
     */
    public void clearSelection() {
        clearUploads();
    }

    public void clearUploads(){
        // uploads is a public non-final field, so this check covers it having been set to null; in
        // that case nothing is notified.
        if (uploads != null) {
            uploads.clear();
            notifyDataSetChanged();
        }
    }

    public void setUploads(List<UploadsContent> list) {
        // Clears and refills the existing list rather than assigning list, which keeps items
        // pointing at the same data. Passing this adapter's own uploads or items empties it,
        // because clear runs before addAll. A null list throws from addAll after the old contents
        // were already cleared.
        this.uploads.clear();
        this.uploads.addAll(list);
        // A full notifyDataSetChanged rebinds every visible row, which also rebuilds each row's
        // status text and menu wiring.
        notifyDataSetChanged();
    }

    public static boolean isVideoFile(String path) {
        // Only the name's extension is examined, not the file contents, and an unknown extension
        // gives null and so false. Example: a name guessed as video/mp4 returns true, while one
        // guessed as text/plain returns false.
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

}
