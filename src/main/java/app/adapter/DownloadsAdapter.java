/*
 * RecyclerView adapter that shows a list of DownloadsContent entries. Each bound row shows the
 * file name, a progress bar, a status line, a thumbnail or file-type icon, and a popup menu. Menu
 * choices go to the ItemActionListener as onItemAction calls with the menu item id, the content
 * and the row position. Rows are inflated from the layout resource passed to the constructor and
 * wrapped in a ProgressHolder. A single entry can be replaced through updateItem, which refreshes
 * only that row; other changes to the public list must be followed by a notify call from the
 * caller.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

import app.util.HelperClass;
import app.util.ImageLoader;

import app.state.DownloadFlags;
import app.callback.ItemActionListener;
import app.preferences.RsInfoRepository;
import app.ui.holders.ProgressHolder;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.elvinex.models.DownloadsContent;

public class DownloadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Backing list read by getItemCount and onBindViewHolder. It is public, and updateItem is the
     * only method here that writes it.
     */
    public List<DownloadsContent> downloads = new ArrayList<>();
    /**
     * The only constructor overwrites this default with its layout argument.
     */
    public int itemLayoutRes = R.layout.item_file_recent;
    public ItemActionListener listener;
    /**
     * Built from the constructor's context. Its prepare is called before each thumbnail load in
     * onBindViewHolder.
     */
    public RsInfoRepository thumbnailLoader;

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    public void updateItem(int i, DownloadsContent fileContent) {
        // The bound is size minus one, so with 3 entries index 2 is replaced but index 3 falls to
        // the log branch.
        if (i <= downloads.size() - 1) {
            downloads.set(i, fileContent);
            // A range of length 1 with a null payload rebinds just this row, with a full bind.
            notifyItemRangeChanged(i, 1, null);
        } else {
            // For an index past the end, the list is left unchanged and only the new item's url is
            // logged.
            StringUtils.logAppended(StringUtils.newBuilder("update: index out of bounds "), fileContent.url, "DownloadsAdapter");
        }
    }

    public DownloadsAdapter(Context context2, ItemActionListener observableScrollView, int i) {
        context = context2;
        listener = observableScrollView;
        thumbnailLoader = new RsInfoRepository(context2);
        itemLayoutRes = i;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed so the layout params resolve, and attach is false because
        // RecyclerView adds the view itself.
        return new ProgressHolder(LayoutInflater.from(viewGroup.getContext()).inflate(itemLayoutRes, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        int i2;
        ProgressHolder holder = (ProgressHolder) viewHolder;
        final DownloadsContent file = downloads.get(i);
        holder.nameText.setText(file.getFileName());
        // This is overwritten with 100 below when the download is complete.
        holder.progressBar.setProgress(file.progress);
        // The listener captures the position and entry as they were when this row was bound. That
        // position is what handleMenuItemClick passes on.
        holder.menuButton.setOnClickListener(view -> {
            final PopupMenu popup = new PopupMenu(context, holder.menuButton);
            popup.inflate(R.menu.menu_download_extras);
            file.fileName.toLowerCase();
            MenuItem findItem = popup.getMenu().findItem(R.id.remove);
            MenuItem findItem2 = popup.getMenu().findItem(R.id.cancel);
            // Cancel is enabled only for an entry whose status matches STATUS_ACTIVE, ignoring
            // case, and that is not complete.
            if (file.isDownloadComplete || !file.status.equalsIgnoreCase(DownloadFlags.STATUS_ACTIVE)) {
                findItem2.setEnabled(false);
            } else {
                findItem2.setEnabled(true);
            }
            // Remove is enabled in exactly the opposite case. For example, a complete entry whose
            // status is still active gets cancel disabled and remove enabled.
            if (!file.status.equalsIgnoreCase(DownloadFlags.STATUS_ACTIVE) || file.isDownloadComplete) {
                findItem.setEnabled(true);
            } else {
                findItem.setEnabled(false);
            }
            popup.setOnMenuItemClickListener(menuItem -> handleMenuItemClick(file, i, menuItem));
            popup.show();
        });
        // The status line is written in steps, and later writes win: the raw status, then
        // "Download Complete", then the queued label, then "Error", then "Cancelled".
        if (file.isDownloadComplete || !file.status.equals(DownloadFlags.STATUS_ACTIVE)) {
            holder.statusText.setText(file.status);
            if (file.isDownloadComplete) {
                holder.progressBar.setProgress(100);
                holder.statusText.setText("Download Complete");
            }
            // A queued entry without an error shows the queued label even when it is also marked
            // complete, because this write comes after the completion text.
            if (!file.isError && file.status.equals(DownloadFlags.STATUS_QUEUED)) {
                holder.statusText.setText(DownloadFlags.STATUS_QUEUED);
            }
        } else {
            // For an active, incomplete entry the line reads as the percent, then "% of ", then
            // the short-formatted total size. For example, progress 42 gives "42% of " followed by
            // the formatted totalSize.
            TextView textView = holder.statusText;
            int i3 = file.progress;
            long j = file.totalSize;
            StringBuilder startBuilder = new StringBuilder().append(i3);
            startBuilder.append("% of ");
            startBuilder.append(HelperClass.formatFileSizeShort(j, false));
            textView.setText(startBuilder.toString());
        }
        // Error and cancelled flags override every status text above. If both are set, "Cancelled"
        // shows, because it is written last.
        if (file.isError) {
            holder.statusText.setText("Error");
        }
        if (file.isCancelled) {
            holder.statusText.setText("Cancelled");
        }
        // Images and videos get a loaded thumbnail built from the entry's contentPath and file
        // name. Image rows hide the cloud icon, while video rows show it.
        if (HelperClass.isVideoType(file.fileName) || HelperClass.isImageType(file.fileName)) {
            holder.thumbView.setVisibility(View.VISIBLE);
            if (HelperClass.isImageType(file.fileName)) {
                Context context2 = context;
                ImageView imageView = holder.thumbView;
                String str2 = file.contentPath;
                String str3 = file.fileName;
                thumbnailLoader.prepare();
                thumbnailLoader.prepare();
                // The thumbnail fades in once loaded, while videos use displayVideo instead.
                ImageLoader.displayFade(imageView, HelperClass.getThumbnailUrl(context2, str2, str3, ""));
                holder.cloudIcon.setVisibility(View.GONE);
                holder.thumbView.setBackground(null);
                holder.thumbView.setPadding(0, 0, 0, 0);
            } else {
                Context context3 = context;
                ImageView imageView2 = holder.thumbView;
                String str4 = file.contentPath;
                String str5 = file.fileName;
                thumbnailLoader.prepare();
                thumbnailLoader.prepare();
                ImageLoader.displayVideo(imageView2, HelperClass.getThumbnailUrl(context3, str4, str5, ""));
                holder.cloudIcon.setVisibility(View.VISIBLE);
            }
            // Background and padding are cleared for both thumbnail kinds, so the loaded image
            // fills the view.
            holder.thumbView.setBackground(null);
            holder.thumbView.setPadding(0, 0, 0, 0);
        } else {
            // Audio files get a fixed music drawable, and this branch leaves the background and
            // padding as they were.
            if (HelperClass.isAudioType(file.fileName)) {
                holder.thumbView.setImageResource(R.drawable.ic_ed_music_big);
            } else {
                holder.thumbView.setBackground(null);
                holder.thumbView.setPadding(0, 0, 0, 0);
                ImageView imageView3 = holder.thumbView;
                String str6 = file.fileName;
                // Only the final suffix of the lower-cased name is tested, and the first match
                // wins. For example, "Report.PDF" gives the pdf icon, "backup.tar.gz" gives ic_gz,
                // and a name with no listed suffix gives ic_ed_file_unknw. Some suffixes share a
                // drawable: ".jpg", ".jpeg" and ".jpe" share jpg, and ".zipx" and ".vsd" share
                // ic_zipx.
                String lowerCase = str6.toLowerCase();
                if (lowerCase.endsWith(".aac")) {
                    i2 = R.drawable.aac;
                } else if (lowerCase.endsWith(".ace")) {
                    i2 = R.drawable.ace;
                } else if (lowerCase.endsWith(".ai")) {
                    i2 = R.drawable.ai;
                } else if (lowerCase.endsWith(".aut")) {
                    i2 = R.drawable.aut;
                } else if (lowerCase.endsWith(".avi")) {
                    i2 = R.drawable.avi;
                } else if (lowerCase.endsWith(".bin")) {
                    i2 = R.drawable.bin;
                } else if (lowerCase.endsWith(".bmp")) {
                    i2 = R.drawable.bmp;
                } else if (lowerCase.endsWith(".cad")) {
                    i2 = R.drawable.cad;
                } else if (lowerCase.endsWith(".cdr")) {
                    i2 = R.drawable.cdr;
                } else if (lowerCase.endsWith(".css")) {
                    i2 = R.drawable.css;
                } else if (lowerCase.endsWith(".db")) {
                    i2 = R.drawable.db;
                } else if (lowerCase.endsWith(".dll")) {
                    i2 = R.drawable.dll;
                } else if (lowerCase.endsWith(".docx")) {
                    i2 = R.drawable.docx;
                } else if (lowerCase.endsWith(".dwg")) {
                    i2 = R.drawable.dwg;
                } else if (lowerCase.endsWith(".dwf")) {
                    i2 = R.drawable.dwf;
                } else if (lowerCase.endsWith(".eps")) {
                    i2 = R.drawable.eps;
                } else if (lowerCase.endsWith(".exe")) {
                    i2 = R.drawable.exe;
                } else if (lowerCase.endsWith(".flac")) {
                    i2 = R.drawable.flac;
                } else if (lowerCase.endsWith(".gif")) {
                    i2 = R.drawable.gif;
                } else if (lowerCase.endsWith(".hlp")) {
                    i2 = R.drawable.hlp;
                } else if (lowerCase.endsWith(".htm")) {
                    i2 = R.drawable.htm;
                } else if (lowerCase.endsWith(".html")) {
                    i2 = R.drawable.html;
                } else if (lowerCase.endsWith(".ini")) {
                    i2 = R.drawable.ini;
                } else if (lowerCase.endsWith(".ios")) {
                    i2 = R.drawable.ios;
                } else if (lowerCase.endsWith(".java")) {
                    i2 = R.drawable.java;
                } else if (lowerCase.endsWith(".jpg") || lowerCase.endsWith(".jpeg")) {
                    i2 = R.drawable.jpg;
                } else if (lowerCase.endsWith(".js")) {
                    i2 = R.drawable.js;
                } else if (lowerCase.endsWith(".mkv")) {
                    i2 = R.drawable.mkv;
                } else if (lowerCase.endsWith(".mov")) {
                    i2 = R.drawable.mov;
                } else if (lowerCase.endsWith(".mp3")) {
                    i2 = R.drawable.mp3;
                } else if (lowerCase.endsWith(".mp4")) {
                    i2 = R.drawable.mp4;
                } else if (lowerCase.endsWith(".mpg")) {
                    i2 = R.drawable.mpg;
                } else if (lowerCase.endsWith(".pdf")) {
                    i2 = R.drawable.pdf;
                } else if (lowerCase.endsWith(".php")) {
                    i2 = R.drawable.php;
                } else if (lowerCase.endsWith(".png")) {
                    i2 = R.drawable.png;
                } else if (lowerCase.endsWith(".ppt")) {
                    i2 = R.drawable.ppt;
                } else if (lowerCase.endsWith(".ps")) {
                    i2 = R.drawable.ps;
                } else if (lowerCase.endsWith(".psd")) {
                    i2 = R.drawable.psd;
                } else if (lowerCase.endsWith(".zip")) {
                    i2 = R.drawable.zip;
                } else if (lowerCase.endsWith(".rss")) {
                    i2 = R.drawable.rss;
                } else if (lowerCase.endsWith(".rtf")) {
                    i2 = R.drawable.rtf;
                } else if (lowerCase.endsWith(".svg")) {
                    i2 = R.drawable.svg;
                } else if (lowerCase.endsWith(".swf")) {
                    i2 = R.drawable.swf;
                } else if (lowerCase.endsWith(".sys")) {
                    i2 = R.drawable.sys;
                } else if (lowerCase.endsWith(".tiff")) {
                    i2 = R.drawable.tiff;
                } else if (lowerCase.endsWith(".txt")) {
                    i2 = R.drawable.txt;
                } else if (lowerCase.endsWith(".xls")) {
                    i2 = R.drawable.xls;
                } else if (lowerCase.endsWith(".xlsx")) {
                    i2 = R.drawable.xlsx;
                } else if (lowerCase.endsWith(".doc")) {
                    i2 = R.drawable.docx_ext;
                } else if (lowerCase.endsWith(".7z")) {
                    i2 = R.drawable.ic_archive_z;
                } else if (lowerCase.endsWith(".arj")) {
                    i2 = R.drawable.ic_arj;
                } else if (lowerCase.endsWith(".bz2")) {
                    i2 = R.drawable.ic_bz2;
                } else if (lowerCase.endsWith(".cab")) {
                    i2 = R.drawable.ic_cab;
                } else if (lowerCase.endsWith(".gz")) {
                    i2 = R.drawable.ic_gz;
                } else if (lowerCase.endsWith(".lz")) {
                    i2 = R.drawable.ic_lz;
                } else if (lowerCase.endsWith(".tar")) {
                    i2 = R.drawable.ic_tar;
                } else if (lowerCase.endsWith(".lzh")) {
                    i2 = R.drawable.ic_lzh;
                } else if (lowerCase.endsWith(".uue")) {
                    i2 = R.drawable.ic_uue;
                } else if (lowerCase.endsWith(".xz")) {
                    i2 = R.drawable.ic_xz;
                } else if (lowerCase.endsWith(".zipx") || lowerCase.endsWith(".vsd")) {
                    i2 = R.drawable.ic_zipx;
                } else if (lowerCase.endsWith(".pub")) {
                    i2 = R.drawable.ic_pub;
                } else if (lowerCase.endsWith(".pptx")) {
                    i2 = R.drawable.ic_pptx;
                } else if (lowerCase.endsWith(".ott")) {
                    i2 = R.drawable.ic_ott;
                } else if (lowerCase.endsWith(".csv")) {
                    i2 = R.drawable.ic_csv;
                } else if (lowerCase.endsWith(".ods")) {
                    i2 = R.drawable.ic_ods;
                } else if (lowerCase.endsWith(".mpp")) {
                    i2 = R.drawable.ic_mpp;
                } else if (lowerCase.endsWith(".log")) {
                    i2 = R.drawable.ic_log;
                } else if (lowerCase.endsWith(".dotx")) {
                    i2 = R.drawable.ic_dotx;
                } else if (lowerCase.endsWith(".dot")) {
                    i2 = R.drawable.ic_dot;
                } else if (lowerCase.endsWith(".jfif")) {
                    i2 = R.drawable.ic_jfif;
                } else if (lowerCase.endsWith(".jpe")) {
                    i2 = R.drawable.jpg;
                } else if (lowerCase.endsWith(".heic")) {
                    i2 = R.drawable.ic_heic;
                } else if (lowerCase.endsWith(".3gp")) {
                    i2 = R.drawable.ic_gp;
                } else if (lowerCase.endsWith(".asf")) {
                    i2 = R.drawable.ic_asf;
                } else if (lowerCase.endsWith(".f4v")) {
                    i2 = R.drawable.ic_f4v;
                } else if (lowerCase.endsWith(".flv")) {
                    i2 = R.drawable.ic_flv;
                } else if (lowerCase.endsWith(".m2ts")) {
                    i2 = R.drawable.ic_m2ts;
                } else if (lowerCase.endsWith(".m2v")) {
                    i2 = R.drawable.ic_m2v;
                } else if (lowerCase.endsWith(".m4v")) {
                    i2 = R.drawable.ic_m4v;
                } else if (lowerCase.endsWith(".mjpeg")) {
                    i2 = R.drawable.ic_mjpeg;
                } else if (lowerCase.endsWith(".mpeg")) {
                    i2 = R.drawable.ic_mpeg;
                } else if (lowerCase.endsWith(".mts")) {
                    i2 = R.drawable.ic_mts;
                } else if (lowerCase.endsWith(".mxf")) {
                    i2 = R.drawable.ic_mxf;
                } else if (lowerCase.endsWith(".ogv")) {
                    i2 = R.drawable.ic_ogv;
                } else if (lowerCase.endsWith(".vob")) {
                    i2 = R.drawable.ic_vob;
                } else if (lowerCase.endsWith(".webm")) {
                    i2 = R.drawable.ic_webm;
                } else if (lowerCase.endsWith(".wmv")) {
                    i2 = R.drawable.ic_wmv;
                } else if (lowerCase.endsWith(".wtv")) {
                    i2 = R.drawable.ic_wtv;
                } else if (lowerCase.endsWith(".caf")) {
                    i2 = R.drawable.ic_caf;
                } else if (lowerCase.endsWith(".m4a")) {
                    i2 = R.drawable.ic_m4a;
                } else if (lowerCase.endsWith(".m4r")) {
                    i2 = R.drawable.ic_m4r;
                } else if (lowerCase.endsWith(".mp2")) {
                    i2 = R.drawable.ic_mp2;
                } else if (lowerCase.endsWith(".oga")) {
                    i2 = R.drawable.ic_oga;
                } else if (lowerCase.endsWith(".ogg")) {
                    i2 = R.drawable.ic_ogg;
                } else if (lowerCase.endsWith(".wma")) {
                    i2 = R.drawable.ic_wma;
                } else if (lowerCase.endsWith(".ra")) {
                    i2 = R.drawable.ic_ra;
                } else if (lowerCase.endsWith(".wav")) {
                    i2 = R.drawable.ic_wav;
                } else if (lowerCase.endsWith(".rar")) {
                    i2 = R.drawable.rar;
                } else {
                    i2 = R.drawable.ic_ed_file_unknw;
                }
                imageView3.setImageResource(i2);
            }
            // Every row that is neither image nor video has the cloud icon hidden, including audio
            // rows.
            holder.cloudIcon.setVisibility(View.GONE);
        }
    }

    /**
     * This forwards the menu item id, the row content and the bind-time position to the listener.
     * Returning true tells PopupMenu the click was handled.
     */
    public boolean handleMenuItemClick(DownloadsContent content, int i, MenuItem menuItem) {
        listener.onItemAction(menuItem.getItemId(), content, i);
        return true;
    }
}
