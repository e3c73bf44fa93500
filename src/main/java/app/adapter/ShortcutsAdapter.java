/*
 * Lists shortcut entries as folder or file rows, and opens media or reports taps for them.
 * getItemViewType splits entries by isFolder, and onCreateViewHolder picks a directory or file
 * layout to match. onBindViewHolder fills either holder with a name, size, date and an icon chosen
 * from the drive flag, the media type or the file-name extension. Image, video and audio files
 * open an activity directly unless selectionMode is on, in which case taps are reported as
 * selections; every other tap goes to the ItemActionListener. The image slider gets its list
 * through AppState, and both players get a streaming URL built from the stored RsInfo.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

import app.util.HelperClass;
import app.util.ImageLoader;
import app.callback.ItemActionListener;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;
import app.shared.AppState;
import app.shared.DateFormatter;
import app.shared.TextUtils2;
import app.ui.holders.DirectoryViewHolder;
import app.ui.holders.FileViewHolder;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.elvinex.activities.ImageSliderActivity;
import org.elvinex.activities.SingleAudioPlayerActivity;
import org.elvinex.activities.VideoPlayerActivity;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;
import org.elvinex.models.RsInfo;
import org.elvinex.models.Shortcuts;

/**
 * Directory rows use DirectoryViewHolder and file rows use FileViewHolder; onBindViewHolder tells
 * them apart with instanceof, so the view type and the holder class must stay in step.
 */
public class ShortcutsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ItemActionListener listener;
    /**
     * Query string appended to thumbnail URLs only for audio rows; image and video thumbnails are
     * requested with an empty suffix.
     */
    public String thumbnailSuffix = "?width=300&height=300";
    public List<Shortcuts> shortcuts = new ArrayList<>();
    /** The name some callers use for shortcuts (the same list). */
    public final List<Shortcuts> items = shortcuts;
    /**
     * Fixed at construction. When true, taps on image, video and audio files call onItemSelected
     * instead of opening a viewer, while folders and other files still go to onItemClick.
     */
    public boolean selectionMode = false;
    /**
     * Supplies the stored RsInfo for streaming URLs and is asked to ensure that RsInfo before
     * thumbnail URLs are built.
     */
    public RsInfoRepository rsInfoRepository;

    /**
     * Creates its own RsInfoRepository from the context; the same context starts the viewer
     * activities, and openImageSlider casts it to Activity.
     */
    public ShortcutsAdapter(Context context, ItemActionListener listener, boolean selectionMode) {
        this.context = context;
        this.listener = listener;
        this.rsInfoRepository = new RsInfoRepository(context);
        this.selectionMode = selectionMode;
    }

    /**
     * Replaces the contents of the existing list instead of assigning a new one, so the items
     * alias keeps pointing at the data the adapter shows; the caller's list is only read.
     */
    public void setItems(List<Shortcuts> newItems) {
        shortcuts.clear();
        shortcuts.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shortcuts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 selects the directory layout and 1 the file layout; onCreateViewHolder tests for 1, so
        // any other value would also get the directory layout.
        return shortcuts.get(position).isFolder ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // View type 1 is a file, anything else a folder or drive
        if (viewType != 1) {
            // Folders and drives share the favorite directory layout; drives are told apart at
            // bind time by fileType.
            view = StringUtils.inflate(parent, R.layout.item_file_directory_fav, parent, false);
            return new DirectoryViewHolder(view);
        } else {
            view = StringUtils.inflate(parent, R.layout.item_file_favorite, parent, false);
            return new FileViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder,
                                 @SuppressLint("RecyclerView") final int position) {
        final Shortcuts shortcut = shortcuts.get(position);
        // The pattern gives three space-separated tokens: date, time and the AM/PM marker. The
        // file branch indexes all three without checking, while the directory branch formats again
        // with formatDateTime and checks the count.
        String newDate = DateFormatter.formatDate(shortcut.creationTime, "MM/dd/yyyy hh:mm a");
        String[] dateTime = newDate.split(" ");

        if (holder instanceof DirectoryViewHolder) {
            String[] newDateTime;
            // A null fileType counts as a plain folder. Drives get the machine_back container
            // background and the local-drive icon.
            if (shortcut.fileType != null && shortcut.fileType.equalsIgnoreCase("drive")) {
                newDateTime = DateFormatter.formatDateTime(shortcut.creationTime,
                        "MM/dd/yyyy hh:mm a").split(" ");
                ((DirectoryViewHolder) holder).container.setBackgroundResource(R.drawable.machine_back);
                ((DirectoryViewHolder) holder).iconView.setBackgroundResource(R.drawable.ic_ed_local_drive);
            } else {
                // Resource 0 clears the container background, so a recycled row that showed a
                // drive does not keep the machine background; the date tokens are computed exactly
                // as for drives.
                newDateTime = DateFormatter.formatDateTime(shortcut.creationTime,
                        "MM/dd/yyyy hh:mm a").split(" ");
                ((DirectoryViewHolder) holder).container.setBackgroundResource(0);
                ((DirectoryViewHolder) holder).iconView.setBackgroundResource(R.drawable.ic_ed_file_folder);
            }
            ((DirectoryViewHolder) holder).selectView.setVisibility(View.GONE);
            ((DirectoryViewHolder) holder).moreButton.setVisibility(View.VISIBLE);
            ((DirectoryViewHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at this bind; setItems rebinds every row through
                    // notifyDataSetChanged, which refreshes it.
                    listener.onShortcutMoreClick(shortcut, position);
                }
            });

            ((DirectoryViewHolder) holder).nameView.setEllipsize(TextUtils.TruncateAt.END);
            ((DirectoryViewHolder) holder).nameView.setText(shortcut.name);
            // With three tokens the size line becomes size, three spaces, date, three spaces,
            // time, a space and the marker; any other count shows the size alone. The separate
            // date view is hidden because the date already sits in this line.
            if (newDateTime.length == 3) {
                ((DirectoryViewHolder) holder).sizeView.setText(HelperClass.formatFileSizeShort(shortcut.size, false) + "   " + newDateTime[0] + "   " + newDateTime[1] + " " + newDateTime[2]);
            } else {
                ((DirectoryViewHolder) holder).sizeView.setText(HelperClass.formatFileSizeShort(shortcut.size, false));
            }
            ((DirectoryViewHolder) holder).dateView.setVisibility(View.GONE);
            // Read into a local so the delayed lambda captures this row's name view rather than
            // the holder.
            TextView nameView = ((DirectoryViewHolder) holder).nameView;
            // Handler() with no argument posts to the looper of the thread binding the row, so
            // TextUtils2.select runs on that thread two seconds after the bind.
            new Handler().postDelayed(() -> TextUtils2.select(nameView), 2000);
        }
        else if (holder instanceof FileViewHolder) {
            ((FileViewHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShortcutMoreClick(shortcut, position);
                }
            });
            ((FileViewHolder) holder).nameView.setText(shortcut.name);
            ((FileViewHolder) holder).extraView.setVisibility(View.GONE);
            ((FileViewHolder) holder).detailsView.setText(HelperClass.formatFileSizeShort(shortcut.size,
                    false) + "   " + dateTime[0] + "   " + dateTime[1] + " " + dateTime[2]);

            // Only image and video rows set iconView visible here; the other branches leave its
            // visibility unchanged.
            if (HelperClass.isVideoType(shortcut.fileType) || HelperClass.isImageType(shortcut.fileType)) {
                ((FileViewHolder) holder).iconView.setVisibility(View.VISIBLE);
            }
            // Images and videos first show a local placeholder, then ImageLoader replaces it with
            // the thumbnail from the URL that HelperClass.getThumbnailUrl builds with an empty
            // suffix. The play overlay is hidden for images and shown for videos, and both clear
            // the icon background and padding so the thumbnail fills the view.
            if (HelperClass.isImageType(shortcut.fileType)) {
                ((FileViewHolder) holder).iconView.setImageResource(R.drawable.placeholder);
                rsInfoRepository.ensureRsInfo();
                rsInfoRepository.ensureRsInfo();
                ImageLoader.displayFade(((FileViewHolder) holder).icon,
                        HelperClass.getThumbnailUrl(context, shortcut.path, shortcut.name, ""));
                ((FileViewHolder) holder).playIcon.setVisibility(View.GONE);
                ((FileViewHolder) holder).iconView.setBackground(null);
                ((FileViewHolder) holder).iconView.setPadding(0, 0, 0, 0);
            } else if (HelperClass.isVideoType(shortcut.fileType)) {
                ((FileViewHolder) holder).iconView.setImageResource(R.drawable.placeholder_vid);
                rsInfoRepository.ensureRsInfo();
                rsInfoRepository.ensureRsInfo();
                // Same steps as the image branch, but with the video placeholder and displayVideo,
                // and with the play icon made visible to mark the row as playable.
                ImageLoader.displayVideo(((FileViewHolder) holder).icon,
                        HelperClass.getThumbnailUrl(context, shortcut.path, shortcut.name, ""));
                ((FileViewHolder) holder).playIcon.setVisibility(View.VISIBLE);
                ((FileViewHolder) holder).iconView.setBackground(null);
                ((FileViewHolder) holder).iconView.setPadding(0, 0, 0, 0);
            } else {
                ((FileViewHolder) holder).playIcon.setVisibility(View.GONE);
                // Audio rows keep the music icon as the placeholder and load a thumbnail with
                // thumbnailSuffix, so the URL ends in "?width=300&height=300"; background and
                // padding are not changed on this path.
                if (HelperClass.isAudioType(shortcut.fileType)) {
                    ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_ed_music_big);
                    rsInfoRepository.ensureRsInfo();
                    rsInfoRepository.ensureRsInfo();
                    ImageLoader.displayMusic(((FileViewHolder) holder).icon,
                            HelperClass.getThumbnailUrl(context, shortcut.path, shortcut.name, thumbnailSuffix));
                } else {
                    ((FileViewHolder) holder).iconView.setBackground(null);
                    ((FileViewHolder) holder).iconView.setPadding(0, 0, 0, 0);
                    // Any remaining file type gets a static icon from its name, with no network
                    // request. Lowercasing first makes the extension match case-insensitive, so
                    // "Report.PDF" and "report.pdf" both get the pdf icon.
                    String name = shortcut.name.toLowerCase();
                    // Only the end of the name is tested and the first match wins, so
                    // "backup.tar.gz" gets the gz icon, not the tar one. Pairs such as ".doc" and
                    // ".docx" never clash, since a name ending in ".docx" does not end in ".doc".
                    // Some icons are shared: ".jpg", ".jpeg" and ".jpe" map to the jpg icon, and
                    // ".zipx" and ".vsd" map to ic_zipx. This chain is reached only when fileType
                    // is not image, video or audio. A name with no listed suffix falls through to
                    // ic_ed_file_unknw.
                    if (name.endsWith(".aac")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.aac);
                    } else if (name.endsWith(".ace")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ace);
                    } else if (name.endsWith(".ai")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ai);
                    } else if (name.endsWith(".aut")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.aut);
                    } else if (name.endsWith(".avi")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.avi);
                    } else if (name.endsWith(".bin")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.bin);
                    } else if (name.endsWith(".bmp")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.bmp);
                    } else if (name.endsWith(".cad")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.cad);
                    } else if (name.endsWith(".cdr")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.cdr);
                    } else if (name.endsWith(".css")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.css);
                    } else if (name.endsWith(".db")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.db);
                    } else if (name.endsWith(".dll")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.dll);
                    } else if (name.endsWith(".docx")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.docx);
                    } else if (name.endsWith(".dwg")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.dwg);
                    } else if (name.endsWith(".dwf")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.dwf);
                    } else if (name.endsWith(".eps")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.eps);
                    } else if (name.endsWith(".exe")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.exe);
                    } else if (name.endsWith(".flac")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.flac);
                    } else if (name.endsWith(".gif")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.gif);
                    } else if (name.endsWith(".hlp")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.hlp);
                    } else if (name.endsWith(".htm")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.htm);
                    } else if (name.endsWith(".html")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.html);
                    } else if (name.endsWith(".ini")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ini);
                    } else if (name.endsWith(".ios")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ios);
                    } else if (name.endsWith(".java")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.java);
                    } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.jpg);
                    } else if (name.endsWith(".js")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.js);
                    } else if (name.endsWith(".mkv")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.mkv);
                    } else if (name.endsWith(".mov")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.mov);
                    } else if (name.endsWith(".mp3")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.mp3);
                    } else if (name.endsWith(".mp4")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.mp4);
                    } else if (name.endsWith(".mpg")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.mpg);
                    } else if (name.endsWith(".pdf")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.pdf);
                    } else if (name.endsWith(".php")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.php);
                    } else if (name.endsWith(".png")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.png);
                    } else if (name.endsWith(".ppt")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ppt);
                    } else if (name.endsWith(".ps")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ps);
                    } else if (name.endsWith(".psd")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.psd);
                    } else if (name.endsWith(".zip")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.zip);
                    } else if (name.endsWith(".rss")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.rss);
                    } else if (name.endsWith(".rtf")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.rtf);
                    } else if (name.endsWith(".svg")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.svg);
                    } else if (name.endsWith(".swf")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.swf);
                    } else if (name.endsWith(".sys")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.sys);
                    } else if (name.endsWith(".tiff")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.tiff);
                    } else if (name.endsWith(".txt")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.txt);
                    } else if (name.endsWith(".xls")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.xls);
                    } else if (name.endsWith(".xlsx")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.xlsx);
                    } else if (name.endsWith(".doc")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.docx_ext);
                    } else if (name.endsWith(".7z")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_archive_z);
                    } else if (name.endsWith(".arj")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_arj);
                    } else if (name.endsWith(".bz2")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_bz2);
                    } else if (name.endsWith(".cab")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_cab);
                    } else if (name.endsWith(".gz")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_gz);
                    } else if (name.endsWith(".lz")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_lz);
                    } else if (name.endsWith(".tar")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_tar);
                    } else if (name.endsWith(".lzh")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_lzh);
                    } else if (name.endsWith(".uue")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_uue);
                    } else if (name.endsWith(".xz")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_xz);
                    } else if (name.endsWith(".zipx") || name.endsWith(".vsd")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_zipx);
                    } else if (name.endsWith(".pub")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_pub);
                    } else if (name.endsWith(".pptx")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_pptx);
                    } else if (name.endsWith(".ott")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_ott);
                    } else if (name.endsWith(".csv")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_csv);
                    } else if (name.endsWith(".ods")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_ods);
                    } else if (name.endsWith(".mpp")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_mpp);
                    } else if (name.endsWith(".log")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_log);
                    } else if (name.endsWith(".dotx")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_dotx);
                    } else if (name.endsWith(".dot")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_dot);
                    } else if (name.endsWith(".jfif")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_jfif);
                    } else if (name.endsWith(".jpe")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.jpg);
                    } else if (name.endsWith(".heic")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_heic);
                    } else if (name.endsWith(".3gp")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_gp);
                    } else if (name.endsWith(".asf")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_asf);
                    } else if (name.endsWith(".f4v")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_f4v);
                    } else if (name.endsWith(".flv")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_flv);
                    } else if (name.endsWith(".m2ts")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_m2ts);
                    } else if (name.endsWith(".m2v")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_m2v);
                    } else if (name.endsWith(".m4v")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_m4v);
                    } else if (name.endsWith(".mjpeg")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_mjpeg);
                    } else if (name.endsWith(".mpeg")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_mpeg);
                    } else if (name.endsWith(".mts")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_mts);
                    } else if (name.endsWith(".mxf")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_mxf);
                    } else if (name.endsWith(".ogv")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_ogv);
                    } else if (name.endsWith(".vob")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_vob);
                    } else if (name.endsWith(".webm")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_webm);
                    } else if (name.endsWith(".wmv")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_wmv);
                    } else if (name.endsWith(".wtv")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_wtv);
                    } else if (name.endsWith(".caf")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_caf);
                    } else if (name.endsWith(".m4a")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_m4a);
                    } else if (name.endsWith(".m4r")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_m4r);
                    } else if (name.endsWith(".mp2")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_mp2);
                    } else if (name.endsWith(".oga")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_oga);
                    } else if (name.endsWith(".ogg")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_ogg);
                    } else if (name.endsWith(".wma")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_wma);
                    } else if (name.endsWith(".ra")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_ra);
                    } else if (name.endsWith(".wav")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_wav);
                    } else if (name.endsWith(".rar")) {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.rar);
                    } else {
                        ((FileViewHolder) holder).iconView.setImageResource(R.drawable.ic_ed_file_unknw);
                    }
                }
            }
        }
        // Installed on every row, folder or file, at each bind, replacing the recycled view's
        // previous listener. The branch uses isFolder, the same flag that chose the view type, and
        // fileType for media detection.
        holder.itemView.setOnClickListener(v -> {
            if (!shortcut.isFolder) {
                if (HelperClass.isImageType(shortcut.fileType)) {
                    // In selection mode the tap is reported as a selection with the bind position
                    // instead of opening a viewer; the same split repeats for video and audio
                    // below.
                    if (!selectionMode) {
                        openImageSlider(shortcut);
                    } else {
                        listener.onItemSelected(shortcut, position);
                    }
                } else if (HelperClass.isVideoType(shortcut.fileType)) {
                    if (!selectionMode) {
                        openVideoPlayer(shortcut);
                    } else {
                        listener.onItemSelected(shortcut, position);
                    }
                } else if (HelperClass.isAudioType(shortcut.fileType)) {
                    if (!selectionMode) {
                        openAudioPlayer(shortcut);
                    } else {
                        listener.onItemSelected(shortcut, position);
                    }
                } else {
                    // Non-media files reach onItemClick with the Shortcuts object; selectionMode
                    // does not change this path.
                    listener.onItemClick(position, shortcut);
                }
            } else {
                // Folders always go to onItemClick, whatever selectionMode is.
                listener.onItemClick(position, shortcut);
            }
        });
    }

    public final void openImageSlider(Shortcuts content){
        Intent parser = new Intent(context, ImageSliderActivity.class);
        // The request carries a "delete" flag that the shared-content slider request does not
        // send. The full list of image shortcuts, converted with shortcutToContent, travels
        // through AppState.INSTANCE.listContent and replaces whatever was stored there.
        parser.putExtra("delete", true);
        parser.putExtra("KEY_NAME", content.name);
        parser.putExtra("KEY_PATH", content.path);
        parser.putExtra("KEY_SHORTCUT", false);

        ArrayList<Content> contents = new ArrayList<>();

        // Every entry whose fileType is an image is collected in list order, so the slider can
        // page through them; the tapped one is identified only by KEY_NAME and KEY_PATH.
        for (Shortcuts s : shortcuts){
            if (HelperClass.isImageType(s.fileType)){
                contents.add(HelperClass.shortcutToContent(s));
            }
        }

        ListContent listContent = new ListContent();
        listContent.contents.addAll(contents);

        // The cast needs context to be an Activity, and the result comes back to it with request
        // code 10000.
        AppState.INSTANCE.listContent = listContent;
        ((Activity)context).startActivityForResult(parser, 10000);
    }

    public final String getStreamUrl(Shortcuts content) {
        RsInfo rsInfo = rsInfoRepository.getRsInfo();
        // Uri.encode with "/" as the allowed character keeps path separators but encodes
        // everything else, while the name is encoded fully. For path "/My Docs" and name "a b.mp4"
        // the tail becomes "/v1/streaming//My%20Docs/a%20b.mp4", with rs_url, rs_token, "/" and
        // the device id before it.
        return rsInfo.rs_url + rsInfo.rs_token + "/" +
                AppInfo.getDeviceId(context) + "/v1/streaming/" + Uri.encode(content.path, "/") + "/" +
                Uri.encode(content.name);
    }

    /**
     * Both players receive the streaming URL under key_url and the converted Content under
     * key_data; they are started with startActivity, so no result comes back.
     */
    public final void openAudioPlayer(Shortcuts content) {
        Intent audio = new Intent(context, SingleAudioPlayerActivity.class);
        audio.putExtra("key_url", getStreamUrl(content));
        audio.putExtra("key_data", HelperClass.shortcutToContent(content));
        context.startActivity(audio);
    }

    /**
     * Unlike openImageSlider, the player is handed only the tapped item, not the other videos in
     * the list.
     */
    public final void openVideoPlayer(Shortcuts content) {
        Intent video = new Intent(context, VideoPlayerActivity.class);
        video.putExtra("key_url", getStreamUrl(content));
        video.putExtra("key_data", HelperClass.shortcutToContent(content));
        context.startActivity(video);
    }
}
