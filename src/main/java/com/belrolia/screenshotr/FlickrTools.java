package com.belrolia.screenshotr;

import com.belrolia.tools.Settings;

import com.aetrion.flickr.Flickr;
import com.aetrion.flickr.FlickrException;
import com.aetrion.flickr.REST;
import com.aetrion.flickr.RequestContext;
import com.aetrion.flickr.auth.Auth;
import com.aetrion.flickr.auth.AuthInterface;
import com.aetrion.flickr.auth.Permission;
import com.aetrion.flickr.uploader.UploadMetaData;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The program's Flickr access: authorization by a frob that the user allows in the browser, the
 * token check, and the upload.
 */
public class FlickrTools {
    /** The application's key and shared secret, issued by Flickr */
    private static final String API_KEY = "screenshotr-api-key";

    private static final String SHARED_SECRET = "screenshotr-secret";

    private final Flickr flickr;

    private final AuthInterface authInterface;

    /** The current token: the stored one, then the one this run's authorization gives */
    private String token;

    private String frob;

    /** The settings that this run's authorization gives; null when none happened */
    private Map<String, String> auth;

    public FlickrTools(Settings settings) {
        try {
            this.flickr = new Flickr(API_KEY, SHARED_SECRET, new REST());
        } catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        }
        this.authInterface = this.flickr.getAuthInterface();
        this.token = settings.getProperty("flick.token");
    }

    /** True when the current token is valid and its permission allows writing */
    public boolean hasValidWriteToken() throws IOException, SAXException, FlickrException {
        return (this.token != null) && (this.authInterface.checkToken(this.token).getPermission().getType() >= Permission.WRITE_TYPE);
    }

    /** Gets a new frob and returns the page where the user allows Screenshotr to write */
    public URL createAuthorizationURL() throws IOException, SAXException, FlickrException {
        this.frob = this.authInterface.getFrob();
        return this.authInterface.buildAuthenticationUrl(Permission.WRITE, this.frob);
    }

    /**
     * Exchanges the frob, once the user has allowed it, for a token that becomes the current one.
     * Returns the Flickr user's full name.
     */
    public String completeAuthorization() throws IOException, SAXException, FlickrException {
        Auth newAuth = this.authInterface.getToken(this.frob);
        this.token = newAuth.getToken();
        this.auth = new HashMap<String, String>();
        this.auth.put("flick.token", this.token);
        this.auth.put("flick.fullname", newAuth.getUser().getRealName());
        return newAuth.getUser().getRealName();
    }

    public Map<String, String> getAuth() {
        return this.auth;
    }

    /**
     * Uploads the image with the current token and returns the new photo's id. Null metadata
     * uploads with the defaults.
     */
    public String upload(UploadMetaData metaData, byte[] data) throws IOException, SAXException, FlickrException {
        // flickrapi takes the token from the calling thread's request context.
        Auth requestAuth = new Auth();
        requestAuth.setToken(this.token);
        RequestContext.getRequestContext().setAuth(requestAuth);
        return this.flickr.getUploader().upload(data, (metaData == null) ? new UploadMetaData() : metaData);
    }
}
