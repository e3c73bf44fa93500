// Stand-in for gotev upload service 4.x net.gotev.uploadservice.network.HttpStack: the HTTP client uploads go through (here only OkHttpStack).
package net.gotev.uploadservice.network;

public interface HttpStack {
}
