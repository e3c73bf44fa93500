/*
 * Binds a list of recent files to RecyclerView rows, showing each row's name, size and access date
 * plus either a loaded thumbnail or an icon chosen by file extension, and routes taps on those
 * rows. onCreateViewHolder inflates the layout chosen at construction into a RecentFileViewHolder.
 * onBindViewHolder fills that holder from files and picks one of three display branches by file
 * type: image or video, audio, or everything else. Taps on images, videos and audio open viewer
 * activities directly, using buildStreamUrl for the players and AppState for the slider's image
 * list. Folders, other files, selections and long presses are handed to the ItemActionListener,
 * and both the layout resource and the selectable flag change how rows look or react.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import app.ui.holders.RecentFileViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.elvinex.activities.ImageSliderActivity;
import org.elvinex.activities.SingleAudioPlayerActivity;
import org.elvinex.activities.VideoPlayerActivity;
import org.elvinex.models.ListContent;
import org.elvinex.models.RecentFilesModel;
import org.elvinex.models.RsInfo;

/**
 * Every row uses the same layout and holder class, so there is a single view type and
 * onBindViewHolder can cast the holder directly.
 */
public class RecentFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives long presses, selections, folder taps and taps on files with no built-in viewer; it
     * is called without a null check, so it must be set whenever rows can be tapped.
     */
    public ItemActionListener listener;
    /**
     * Used to build thumbnail and stream URLs, read dimension resources and start the viewer
     * activities.
     */
    public Context context;
    /**
     * Backing list read by getItemCount, onBindViewHolder and openImageSlider; it starts empty and
     * is public, so callers change it directly and must then notify the adapter through
     * RecyclerView's notify methods.
     */
    public List<RecentFilesModel> files = new ArrayList<>();
    /**
     * Supplies the RsInfo whose rs_url and rs_token begin every stream URL built by
     * buildStreamUrl.
     */
    public RsInfoRepository rsInfoProvider;


    /**
     * The constructor always replaces this default; binding compares it with the borderless layout
     * to choose padding and scale type.
     */
    public int layoutRes = R.layout.item_file_recent;
    /**
     * Appended only to audio thumbnail URLs; image and video thumbnail URLs are built with an
     * empty suffix.
     */
    public String thumbnailQuery = "?width=300&height=300";
    /**
     * When true, a tap on a file row reports a selection instead of opening a viewer; folder taps
     * are unaffected.
     */
    public boolean isSelectable;

    /**
     * The given layout is inflated for every row and must provide the views bound below; iconView
     * is null-checked everywhere, so layouts may omit it.
     */
    public RecentFilesAdapter(Context context, ItemActionListener listener, int layout, boolean isSelectable) {
        super();
        this.context = context;
        this.listener = listener;
        this.rsInfoProvider = new RsInfoRepository(context);
        this.layoutRes = layout;
        this.isSelectable = isSelectable;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolderRaw, int pos) {

        // The cast holds because onCreateViewHolder only ever returns a RecentFileViewHolder.
        RecentFileViewHolder viewHolder = (RecentFileViewHolder) viewHolderRaw;

        // Holders are recycled, and the non-media branch may have hidden the thumbnail and shown
        // iconView for an earlier row, so both are reset before any branch runs.
        viewHolder.thumbnail.setVisibility(View.VISIBLE);
        if (viewHolder.iconView != null)
            viewHolder.iconView.setVisibility(View.GONE);

        final RecentFilesModel model = files.get(pos);
        // The display form of lastAccessTime is split on spaces and indexes 0 to 2 are read below,
        // so it must have at least three parts; parts A, B, C give details text "<size>   A   B
        // C".
        String[] date = DateFormatter.isoToDisplay(model.lastAccessTime).split(" ");
        viewHolder.nameText.setText(model.name);
        // The full, unsplit date string goes to the date view, while the separate dateText view is
        // hidden.
        viewHolder.date.setText(DateFormatter.isoToDisplay(model.lastAccessTime));
        viewHolder.dateText.setVisibility(View.GONE);
        viewHolder.detailsText.setText(HelperClass.formatFileSizeShort(model.size,false) + "   "+ date[0] + "   "+ date[1] +" "+date[2]);

        // Images and videos share one branch, and only the placeholder, loader call and play icon
        // differ between them.
        if (HelperClass.isVideoType(model.fileType) || HelperClass.isImageType(model.fileType)) {

            viewHolder.thumbnail.setVisibility(View.VISIBLE);
            // The borderless layout skips CENTER_CROP and keeps whatever scale type the view
            // already has.
            if (layoutRes != R.layout.item_file_recent_boderless) {
                viewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if (HelperClass.isImageType(model.fileType)) {
                // The placeholder is set on thumbnail, while the fetched image is loaded into the
                // holder's icon view with a fade, using an empty query suffix.
                viewHolder.thumbnail.setImageResource(R.drawable.placeholder);
                rsInfoProvider.loadInfo();
                rsInfoProvider.loadInfo();
                ImageLoader.displayFade(viewHolder.icon, HelperClass.getThumbnailUrl(context, model.path, model.name, ""));
                viewHolder.playIcon.setVisibility(View.GONE);
                viewHolder.thumbnail.setBackground(null);
                viewHolder.thumbnail.setPadding(0, 0, 0, 0);
            } else {
                // Videos get their own placeholder and loader call, and the play icon is shown
                // over the thumbnail.
                viewHolder.thumbnail.setImageResource(R.drawable.placeholder_vid);
                rsInfoProvider.loadInfo();
                rsInfoProvider.loadInfo();
                ImageLoader.displayVideo(viewHolder.icon, HelperClass.getThumbnailUrl(context, model.path, model.name, ""));
                viewHolder.playIcon.setVisibility(View.VISIBLE);
            }
            // Runs for both images and videos, clearing the background and the padding that the
            // non-media branch sets on a recycled holder.
            viewHolder.thumbnail.setBackground(null);
            viewHolder.thumbnail.setPadding(0, 0, 0, 0);

        } else if (HelperClass.isAudioType(model.fileType)) {
            // CENTER keeps the music drawable at its own size instead of stretching it; the
            // thumbnail URL for audio carries thumbnailQuery.
            viewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            viewHolder.thumbnail.setImageResource(R.drawable.ic_ed_music_big);
            rsInfoProvider.loadInfo();
            rsInfoProvider.loadInfo();
            ImageLoader.displayMusic(viewHolder.icon, HelperClass.getThumbnailUrl(context, model.path, model.name, thumbnailQuery));
            viewHolder.playIcon.setVisibility(View.GONE);
        } else {
            // Any other type gets an icon picked from its file extension rather than a loaded
            // thumbnail.
            if (viewHolder.iconView != null)
                viewHolder.iconView.setBackground(null);
            viewHolder.thumbnail.setBackground(null);
            // Layouts that have iconView show it in place of the thumbnail for these rows.
            if (viewHolder.iconView != null) {
                viewHolder.thumbnail.setVisibility(View.GONE);
                viewHolder.iconView.setVisibility(View.VISIBLE);
            }
            // Outside the borderless layout the icon sits on the thumbnail with margin_normal
            // padding on all four sides and is stretched with FIT_XY to fill it.
            if (layoutRes != R.layout.item_file_recent_boderless) {
                viewHolder.thumbnail.setPadding((int) context.getResources().getDimension(R.dimen.margin_normal), (int) context.getResources().getDimension(R.dimen.margin_normal), (int) context.getResources().getDimension(R.dimen.margin_normal), (int) context.getResources().getDimension(R.dimen.margin_normal));
                setFileIcon(viewHolder.thumbnail, model);
                viewHolder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
            }else{
                    // In the borderless layout the icon goes on iconView when the layout has one,
                    // otherwise on the thumbnail.
                    if (viewHolder.iconView != null){
                        setFileIcon(viewHolder.iconView, model);
                        viewHolder.iconView.setScaleType(ImageView.ScaleType.FIT_XY);

                }   else {
                        setFileIcon(viewHolder.thumbnail, model);
                        viewHolder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);

                    }
                }

            viewHolder.playIcon.setVisibility(View.GONE);
        }

        // pos and model are captured when the row is bound; listeners are set again on every bind,
        // so a recycled holder reports the row it currently shows.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(pos, model);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        // Folders always go to onItemClick. A file in selectable mode goes to onItemSelect, whose
        // arguments are in the order model, position. Otherwise the type tests run as image,
        // video, then audio, and any other file falls through to onItemClick.
        viewHolder.itemView.setOnClickListener(v -> {
            if (!model.isFolder) {
                if (isSelectable) {
                    listener.onItemSelect(model, pos);
                } else {
                    if (HelperClass.isImageType(model.fileType)) {
                        openImageSlider(model);
                    } else if (HelperClass.isVideoType(model.fileType)) {
                        openVideoPlayer(model);
                    } else if (HelperClass.isAudioType(model.fileType)) {
                        openAudioPlayer(model);
                    } else {
                        listener.onItemClick(pos, model);
                    }
                }
            } else {
                listener.onItemClick(pos, model);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new RecentFileViewHolder(view);
    }

    /**
     * Lower-casing the name lets "Report.PDF" match ".pdf". The first matching suffix wins, and
     * each suffix includes its dot, so "a.zipx" does not match ".zip". A name with no listed
     * extension gets the unknown-file icon, and the name must not be null.
     */
    public final void setFileIcon(ImageView imageView, RecentFilesModel fileData) {
        String fileName = fileData.name.toLowerCase();

        if (fileName.endsWith(".aac")) {
            imageView.setImageResource(R.drawable.aac);
        } else if (fileName.endsWith(".ace")) {
            imageView.setImageResource(R.drawable.ace);
        } else if (fileName.endsWith(".ai")) {
            imageView.setImageResource(R.drawable.ai);
        } else if (fileName.endsWith(".aut")) {
            imageView.setImageResource(R.drawable.aut);
        } else if (fileName.endsWith(".avi")) {
            imageView.setImageResource(R.drawable.avi);
        } else if (fileName.endsWith(".bin")) {
            imageView.setImageResource(R.drawable.bin);
        } else if (fileName.endsWith(".bmp")) {
            imageView.setImageResource(R.drawable.bmp);
        } else if (fileName.endsWith(".cad")) {
            imageView.setImageResource(R.drawable.cad);
        } else if (fileName.endsWith(".cdr")) {
            imageView.setImageResource(R.drawable.cdr);
        } else if (fileName.endsWith(".css")) {
            imageView.setImageResource(R.drawable.css);
        } else if (fileName.endsWith(".db")) {
            imageView.setImageResource(R.drawable.db);
        } else if (fileName.endsWith(".dll")) {
            imageView.setImageResource(R.drawable.dll);
        } else if (fileName.endsWith(".docx")) {
            imageView.setImageResource(R.drawable.docx);
        } else if (fileName.endsWith(".dwg")) {
            imageView.setImageResource(R.drawable.dwg);
        } else if (fileName.endsWith(".dwf")) {
            imageView.setImageResource(R.drawable.dwf);
        } else if (fileName.endsWith(".eps")) {
            imageView.setImageResource(R.drawable.eps);
        } else if (fileName.endsWith(".exe")) {
            imageView.setImageResource(R.drawable.exe);
        } else if (fileName.endsWith(".flac")) {
            imageView.setImageResource(R.drawable.flac);
        } else if (fileName.endsWith(".gif")) {
            imageView.setImageResource(R.drawable.gif);
        } else if (fileName.endsWith(".hlp")) {
            imageView.setImageResource(R.drawable.hlp);
        } else if (fileName.endsWith(".htm")) {
            imageView.setImageResource(R.drawable.htm);
        } else if (fileName.endsWith(".html")) {
            imageView.setImageResource(R.drawable.html);
        } else if (fileName.endsWith(".ini")) {
            imageView.setImageResource(R.drawable.ini);
        } else if (fileName.endsWith(".ios")) {
            imageView.setImageResource(R.drawable.ios);
        } else if (fileName.endsWith(".java")) {
            imageView.setImageResource(R.drawable.java);
        } else if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")) {
            imageView.setImageResource(R.drawable.jpg);
        } else if (fileName.endsWith(".js")) {
            imageView.setImageResource(R.drawable.js);
        } else if (fileName.endsWith(".mkv")) {
            imageView.setImageResource(R.drawable.mkv);
        } else if (fileName.endsWith(".mov")) {
            imageView.setImageResource(R.drawable.mov);
        } else if (fileName.endsWith(".mp3")) {
            imageView.setImageResource(R.drawable.mp3);
        } else if (fileName.endsWith(".mp4")) {
            imageView.setImageResource(R.drawable.mp4);
        } else if (fileName.endsWith(".mpg")) {
            imageView.setImageResource(R.drawable.mpg);
        } else if (fileName.endsWith(".pdf")) {
            imageView.setImageResource(R.drawable.pdf);
        } else if (fileName.endsWith(".php")) {
            imageView.setImageResource(R.drawable.php);
        } else if (fileName.endsWith(".png")) {
            imageView.setImageResource(R.drawable.png);
        } else if (fileName.endsWith(".ppt")) {
            imageView.setImageResource(R.drawable.ppt);
        } else if (fileName.endsWith(".ps")) {
            imageView.setImageResource(R.drawable.ps);
        } else if (fileName.endsWith(".psd")) {
            imageView.setImageResource(R.drawable.psd);
        } else if (fileName.endsWith(".rar")) {
            imageView.setImageResource(R.drawable.rar);
        } else if (fileName.endsWith(".zip")) {
            imageView.setImageResource(R.drawable.zip);
        } else if (fileName.endsWith(".rss")) {
            imageView.setImageResource(R.drawable.rss);
        } else if (fileName.endsWith(".rtf")) {
            imageView.setImageResource(R.drawable.rtf);
        } else if (fileName.endsWith(".svg")) {
            imageView.setImageResource(R.drawable.svg);
        } else if (fileName.endsWith(".swf")) {
            imageView.setImageResource(R.drawable.swf);
        } else if (fileName.endsWith(".sys")) {
            imageView.setImageResource(R.drawable.sys);
        } else if (fileName.endsWith(".tiff")) {
            imageView.setImageResource(R.drawable.tiff);
        } else if (fileName.endsWith(".txt")) {
            imageView.setImageResource(R.drawable.txt);
        } else if (fileName.endsWith(".xls")) {
            imageView.setImageResource(R.drawable.xls);
        } else if (fileName.endsWith(".xlsx")) {
            imageView.setImageResource(R.drawable.xlsx);
        } else if (fileName.endsWith(".doc")) {
            imageView.setImageResource(R.drawable.docx_ext);
        } else if (fileName.endsWith(".7z")) {
            imageView.setImageResource(R.drawable.ic_archive_z);
        } else if (fileName.endsWith(".arj")) {
            imageView.setImageResource(R.drawable.ic_arj);
        } else if (fileName.endsWith(".bz2")) {
            imageView.setImageResource(R.drawable.ic_bz2);
        } else if (fileName.endsWith(".cab")) {
            imageView.setImageResource(R.drawable.ic_cab);
        } else if (fileName.endsWith(".gz")) {
            imageView.setImageResource(R.drawable.ic_gz);
        } else if (fileName.endsWith(".lz")) {
            imageView.setImageResource(R.drawable.ic_lz);
        } else if (fileName.endsWith(".tar")) {
            imageView.setImageResource(R.drawable.ic_tar);
        } else if (fileName.endsWith(".lzh")) {
            imageView.setImageResource(R.drawable.ic_lzh);
        } else if (fileName.endsWith(".uue")) {
            imageView.setImageResource(R.drawable.ic_uue);
        } else if (fileName.endsWith(".xz")) {
            imageView.setImageResource(R.drawable.ic_xz);
        } else if (fileName.endsWith(".zipx") || fileName.endsWith(".vsd")) {
            imageView.setImageResource(R.drawable.ic_zipx);
        } else if (fileName.endsWith(".pub")) {
            imageView.setImageResource(R.drawable.ic_pub);
        } else if (fileName.endsWith(".pptx")) {
            imageView.setImageResource(R.drawable.ic_pptx);
        } else if (fileName.endsWith(".ott")) {
            imageView.setImageResource(R.drawable.ic_ott);
        } else if (fileName.endsWith(".csv")) {
            imageView.setImageResource(R.drawable.ic_csv);
        } else if (fileName.endsWith(".ods")) {
            imageView.setImageResource(R.drawable.ic_ods);
        } else if (fileName.endsWith(".mpp")) {
            imageView.setImageResource(R.drawable.ic_mpp);
        } else if (fileName.endsWith(".log")) {
            imageView.setImageResource(R.drawable.ic_log);
        } else if (fileName.endsWith(".dotx")) {
            imageView.setImageResource(R.drawable.ic_dotx);
        } else if (fileName.endsWith(".dot")) {
            imageView.setImageResource(R.drawable.ic_dot);
        } else if (fileName.endsWith(".jfif")) {
            imageView.setImageResource(R.drawable.ic_jfif);
        } else if (fileName.endsWith(".jpe")) {
            imageView.setImageResource(R.drawable.jpg);
        } else if (fileName.endsWith(".heic")) {
            imageView.setImageResource(R.drawable.ic_heic);
        } else if (fileName.endsWith(".3gp")) {
            imageView.setImageResource(R.drawable.ic_gp);
        } else if (fileName.endsWith(".asf")) {
            imageView.setImageResource(R.drawable.ic_asf);
        } else if (fileName.endsWith(".f4v")) {
            imageView.setImageResource(R.drawable.ic_f4v);
        } else if (fileName.endsWith(".flv")) {
            imageView.setImageResource(R.drawable.ic_flv);
        } else if (fileName.endsWith(".m2ts")) {
            imageView.setImageResource(R.drawable.ic_m2ts);
        } else if (fileName.endsWith(".m2v")) {
            imageView.setImageResource(R.drawable.ic_m2v);
        } else if (fileName.endsWith(".m4v")) {
            imageView.setImageResource(R.drawable.ic_m4v);
        } else if (fileName.endsWith(".mjpeg")) {
            imageView.setImageResource(R.drawable.ic_mjpeg);
        } else if (fileName.endsWith(".mpeg")) {
            imageView.setImageResource(R.drawable.ic_mpeg);
        } else if (fileName.endsWith(".mts")) {
            imageView.setImageResource(R.drawable.ic_mts);
        } else if (fileName.endsWith(".mxf")) {
            imageView.setImageResource(R.drawable.ic_mxf);
        } else if (fileName.endsWith(".ogv")) {
            imageView.setImageResource(R.drawable.ic_ogv);
        } else if (fileName.endsWith(".vob")) {
            imageView.setImageResource(R.drawable.ic_vob);
        } else if (fileName.endsWith(".webm")) {
            imageView.setImageResource(R.drawable.ic_webm);
        } else if (fileName.endsWith(".wmv")) {
            imageView.setImageResource(R.drawable.ic_wmv);
        } else if (fileName.endsWith(".wtv")) {
            imageView.setImageResource(R.drawable.ic_wtv);
        } else if (fileName.endsWith(".caf")) {
            imageView.setImageResource(R.drawable.ic_caf);
        } else if (fileName.endsWith(".m4a")) {
            imageView.setImageResource(R.drawable.ic_m4a);
        } else if (fileName.endsWith(".m4r")) {
            imageView.setImageResource(R.drawable.ic_m4r);
        } else if (fileName.endsWith(".mp2")) {
            imageView.setImageResource(R.drawable.ic_mp2);
        } else if (fileName.endsWith(".oga")) {
            imageView.setImageResource(R.drawable.ic_oga);
        } else if (fileName.endsWith(".ogg")) {
            imageView.setImageResource(R.drawable.ic_ogg);
        } else if (fileName.endsWith(".wma")) {
            imageView.setImageResource(R.drawable.ic_wma);
        } else if (fileName.endsWith(".ra")) {
            imageView.setImageResource(R.drawable.ic_ra);
        } else if (fileName.endsWith(".wav")) {
            imageView.setImageResource(R.drawable.ic_wav);
        } else {
            imageView.setImageResource(R.drawable.ic_ed_file_unknw);
        }
    }

    /**
     * RsInfo is loaded on every call and the parts are joined as rs_url + rs_token + "/" + appId +
     * "/v1/streaming/" + path + "/" + name. With path "docs" and name "a.mp4" the URL ends in
     * "/v1/streaming/docs/a.mp4". Nothing is inserted between rs_url and rs_token.
     */
    public final String buildStreamUrl(RecentFilesModel model) {
        RsInfo rsInfo = rsInfoProvider.loadInfo();
        return rsInfo.rs_url + rsInfo.rs_token + "/" + AppInfo.getAppId(context) + "/v1/streaming/" + model.path + "/" + model.name;
    }

    /**
     * The player gets both the stream URL under "key_url" and the file as a content object, built
     * by recentToContent, under "key_data".
     */
    public final void openAudioPlayer(RecentFilesModel model) {
        Intent audioPlayerActivity = new Intent(context, SingleAudioPlayerActivity.class);
        audioPlayerActivity.putExtra("key_url", buildStreamUrl(model));
        audioPlayerActivity.putExtra("key_data", HelperClass.recentToContent(model));
        context.startActivity(audioPlayerActivity);
    }

    /**
     * Only the tapped file's name and path travel as extras, along with the fixed flags "delete"
     * set to true and "KEY_SHORTCUT" set to false.
     */
    public final void openImageSlider(RecentFilesModel fileData) {
        Intent imageSliderActivity = new Intent(context, ImageSliderActivity.class);
        imageSliderActivity.putExtra("delete", true);
        imageSliderActivity.putExtra("KEY_NAME", fileData.name);
        imageSliderActivity.putExtra("KEY_PATH", fileData.path);
        imageSliderActivity.putExtra("KEY_SHORTCUT", false);
        // Gathers every image in files in list order, not only the tapped one, and skips other
        // types; for files [a.jpg, b.mp3, c.png] the list holds a and c.
        ArrayList imageContents = new ArrayList<>();
        for (RecentFilesModel item : files) {
            if (HelperClass.isImageType(item.fileType)) {
                imageContents.add(HelperClass.recentToContent(item));
            }
        }
        // A fresh ListContent replaces whatever AppState held before, and it is stored before the
        // activity starts.
        ListContent listContent = new ListContent();
        listContent.contents.addAll(imageContents);
        // the slider reads the image list from shared app state
        AppState.INSTANCE.listContent = listContent;
        context.startActivity(imageSliderActivity);
    }

    /**
     * Passes the same "key_url" and "key_data" extras as openAudioPlayer, but to the video player
     * activity.
     */
    public final void openVideoPlayer(RecentFilesModel model) {
        Intent videoPlayer = new Intent(context, VideoPlayerActivity.class);
        videoPlayer.putExtra("key_url", buildStreamUrl(model));
        videoPlayer.putExtra("key_data", HelperClass.recentToContent(model));
        context.startActivity(videoPlayer);
    }

}
