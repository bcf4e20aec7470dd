// Stand-in for androidx.core.content.FileProvider (AndroidX core): hands out content Uris for the
// app's files and serves them. Its roots mirror res/xml/file_paths.xml.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider
{
    /** A content Uri for the file under the authority, named by its root and relative path. */
    public static Uri getUriForFile(Context context, String authority, File file)
    {
        try
        {
            String path = file.getCanonicalPath();
            for (String name : new String[]{"files", "external_files"})
            {
                File root = root(context, name);
                if (root == null)
                    continue;
                String base = root.getCanonicalPath();
                if (path.startsWith(base + File.separator))
                    return new Uri.Builder().scheme("content").authority(authority)
                            .appendPath(name).appendEncodedPath(Uri.encode(path.substring(base.length() + 1), "/")).build();
            }
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file, e);
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + file);
    }

    private static File root(Context context, String name)
    {
        return name.equals("files") ? context.getFilesDir() : context.getExternalFilesDir(null);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        File root = root(getContext(), uri.getPathSegments().get(0));
        // No check that the path stays under the root, unlike the real provider.
        File file = new File(root, uri.getPath().substring(uri.getPathSegments().get(0).length() + 2));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // Null here; the real provider returns display name and size.
        return null;
    }

    @Override
    public String getType(Uri uri)
    {
        // Null here; the real one maps the extension to a MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        // Throws here; the real one deletes the file.
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException("No external updates");
    }
}
