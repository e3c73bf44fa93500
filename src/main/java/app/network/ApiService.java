package app.network;

import g0.k0.a;
import g0.k0.h;
import g0.k0.l;
import g0.k0.u_2;

import java.util.HashMap;

import org.elvinex.models.BaseResponse;
import org.elvinex.models.FileFolderProperty;
import org.elvinex.models.ListContent;
import org.elvinex.models.ListDrive;
import org.elvinex.models.NotInFolderRequest;
import org.elvinex.models.UploadFileResponse;

import x.a.d;

/**
 * Every call passes a td_token value. Most also take a map, so its field names are not checked at
 * compile time.
 */
public interface ApiService {

    /**
     * Named paths must match the server letter for letter.
     */
    @l("list")
    d<ListContent> list(
        @h("td_token") String token,
        @a HashMap<String, Object> map);
        
    @l("properties")
    d<FileFolderProperty>  getProperties(
        @h("td_token") String token,
        @a HashMap<String, Object> map);

    @l("copy")
    d<BaseResponse> copy(
        @h("td_token") String token,
        @a HashMap<String, Object> map);

    /** file management **/
    @l("rename")
    d<BaseResponse> rename(
        @h("td_token") String token,
        @a HashMap<String, Object> map);



    @l("create_folder")
    d<BaseResponse> createFolder(
            @h("td_token") String token,
            @a HashMap<String, Object> map);

    @l("delete")
    d<BaseResponse> delete(
            @h("td_token") String token,
            @a HashMap<String, Object> map);

    @l("search")
    d<ListContent> search(
            @h("td_token") String token,
            @a HashMap<String, Object> map);

    /** upload a file **/

    @l
    d<UploadFileResponse> uploadFile(
            @u_2 String url,
            @h("Authorization") String authorization,
            @h("td_token") String td_token,
            @a NotInFolderRequest notInFolderRequest);

    @l
    d<ListDrive> listDrives(
            @h("td_token") String token,
            @u_2 String pathSegment);
}
