/*
 * Declares the drive server's file endpoints for Retrofit, each returning an RxJava Observable
 * that runs when subscribed. Most post a map body with td_token as a header to a path relative to
 * the base URL; upload and drive listing instead take their URL per call.
 */
package app.network;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.HashMap;

import org.elvinex.models.BaseResponse;
import org.elvinex.models.FileFolderProperty;
import org.elvinex.models.ListContent;
import org.elvinex.models.ListDrive;
import org.elvinex.models.NotInFolderRequest;
import org.elvinex.models.UploadFileResponse;

import io.reactivex.Observable;

public interface ApiService {

    /**
     * The map's entries are sent as JSON fields in the body, while td_token travels as a header.
     */
    @POST("list")
    Observable<ListContent> list(
        @Header("td_token") String token,
        @Body HashMap<String, Object> map);
        
    @POST("properties")
    Observable<FileFolderProperty>  getProperties(
        @Header("td_token") String token,
        @Body HashMap<String, Object> map);

    @POST("copy")
    Observable<BaseResponse> copy(
        @Header("td_token") String token,
        @Body HashMap<String, Object> map);

    /** file management **/
    @POST("rename")
    Observable<BaseResponse> rename(
        @Header("td_token") String token,
        @Body HashMap<String, Object> map);



    @POST("create_folder")
    Observable<BaseResponse> createFolder(
            @Header("td_token") String token,
            @Body HashMap<String, Object> map);

    @POST("delete")
    Observable<BaseResponse> delete(
            @Header("td_token") String token,
            @Body HashMap<String, Object> map);

    /**
     * Returns ListContent, the same model as list, so search results parse with the same fields.
     */
    @POST("search")
    Observable<ListContent> search(
            @Header("td_token") String token,
            @Body HashMap<String, Object> map);

    /** upload a file **/

    @POST
    Observable<UploadFileResponse> uploadFile(
            @Url String url,
            @Header("Authorization") String authorization,
            @Header("td_token") String td_token,
            @Body NotInFolderRequest notInFolderRequest);

    @POST
    Observable<ListDrive> listDrives(
            @Header("td_token") String token,
            @Url String pathSegment);
}
