/*
 * Holds the whole call setup in public fields and moves it between forms. reset gives first-run
 * values, toBundle and readFrom pass the setup between activities, and saveTo writes it to the
 * settings. The bundle stores the codes as bytes, while saveTo stores them as ints under the same
 * key names. loadPhoto and createPlayer turn the stored URIs into a bitmap and a prepared player,
 * and getRingtone turns ringtoneUri into a ringtone. loadPhoto and createPlayer return null
 * instead of throwing when their source can't be read.
 */
package core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The whole call setup: who calls, how the call looks and sounds, and when it rings. It travels
 * between the activities as a Bundle and is kept in the settings under the keys MainActivity reads.
 */
public final class CallInfo
{
    /** Trigger types: 0 immediate, 1 after a delay, 2 on a date, 3 custom (shaking). */
    public byte triggerType;
    /** Delay of trigger 1 in milliseconds. */
    public int triggerTime;
    /** Moment of trigger 2, epoch milliseconds. */
    public long triggerDate;
    /** Delay preset: 0..5 are 5, 10, 20, 30, 45 and 60 seconds, 6 is custom. */
    public byte timeOption;
    /** Call screen: 0 old, 1 simple, 2 samsung, 3 new, 4 and 5 mobile. */
    public byte pageType;
    /** Photo source: 0 camera, 1 gallery, 2 contact, 3 default. */
    public byte photoSource;
    /** Voice: 0 none, 1 recorded, 2 picked file. */
    public byte voiceType;

    /**
     * Caller name and number as entered; null until set, and stored in the bundle and the settings
     * as they are.
     */
    public String callerName;
    public String callerPhone;
    /**
     * callerPhotoUri is what loadPhoto opens, either a URI with a scheme or a plain file path (see
     * openPhoto); setPhoto sets callerPhotoPath alongside it.
     */
    public String callerPhotoUri;
    public String callerPhotoPath;
    /**
     * createPlayer plays the voice URI only while voiceType is not 0; a null ringtoneUri means the
     * default ringtone.
     */
    public String callerVoiceUri;
    public String ringtoneUri;
    public boolean vibration;

    /**
     * DialogClickListener kind 2 clears firstTime and kind 5 sets rated; kind 6 sets ratedLastTime
     * to epoch milliseconds, and -1 means never.
     */
    public boolean firstTime;
    public boolean rated;
    public long ratedLastTime;

    public CallInfo()
    {
        reset();
    }

    /** Back to the settings of a first run. */
    public void reset()
    {
        triggerType = 0;
        // 10 seconds matches timeOption 1, whose preset is 10 seconds, so the first-run values
        // agree with each other.
        triggerTime = 10 * 1000;
        triggerDate = 0;
        timeOption = 1;
        pageType = 2;
        photoSource = 3;
        voiceType = 0;
        callerName = null;
        callerPhone = null;
        callerPhotoUri = null;
        callerPhotoPath = null;
        callerVoiceUri = null;
        ringtoneUri = null;
        vibration = true;
        firstTime = true;
        rated = false;
        ratedLastTime = -1;
    }

    /**
     * Each field goes under its own key; the codes are put as bytes, and readFrom reads them back
     * with getByte to match.
     */
    public Bundle toBundle()
    {
        Bundle b = new Bundle();
        b.putByte("FakeCallPro.dialogCallTrigger", triggerType);
        b.putInt("FakeCallPro.triggerTime", triggerTime);
        b.putLong("FakeCallPro.triggerDate", triggerDate);
        b.putByte("FakeCallPro.dialogTime", timeOption);
        b.putByte("FakeCallPro.dialogCallPage", pageType);
        b.putByte("FakeCallPro.dialogPhotoSrc", photoSource);
        b.putByte("FakeCallPro.dialogVoice", voiceType);
        b.putString("FakeCallPro.callerName", callerName);
        b.putString("FakeCallPro.callerPhone", callerPhone);
        b.putString("FakeCallPro.callerPhotoUri", callerPhotoUri);
        b.putString("FakeCallPro.callerPhotoPath", callerPhotoPath);
        b.putString("FakeCallPro.callerVoiceUri", callerVoiceUri);
        b.putString("FakeCallPro.ringtone", ringtoneUri);
        b.putBoolean("FakeCallPro.vibration", vibration);
        b.putBoolean("FakeCallPro.firstTime", firstTime);
        b.putBoolean("FakeCallPro.rated", rated);
        b.putLong("FakeCallPro.ratedLastTime", ratedLastTime);
        return b;
    }

    /** Takes the values a bundle holds; what it lacks keeps its current value. */
    public void readFrom(Bundle b)
    {
        // A null bundle leaves every field unchanged.
        if (b == null)
            return;
        // Each default is the field's current value, so a missing key keeps whatever reset or an
        // earlier read set.
        triggerType = b.getByte("FakeCallPro.dialogCallTrigger", triggerType);
        triggerTime = b.getInt("FakeCallPro.triggerTime", triggerTime);
        triggerDate = b.getLong("FakeCallPro.triggerDate", triggerDate);
        timeOption = b.getByte("FakeCallPro.dialogTime", timeOption);
        pageType = b.getByte("FakeCallPro.dialogCallPage", pageType);
        photoSource = b.getByte("FakeCallPro.dialogPhotoSrc", photoSource);
        voiceType = b.getByte("FakeCallPro.dialogVoice", voiceType);
        callerName = b.getString("FakeCallPro.callerName", callerName);
        callerPhone = b.getString("FakeCallPro.callerPhone", callerPhone);
        callerPhotoUri = b.getString("FakeCallPro.callerPhotoUri", callerPhotoUri);
        callerPhotoPath = b.getString("FakeCallPro.callerPhotoPath", callerPhotoPath);
        callerVoiceUri = b.getString("FakeCallPro.callerVoiceUri", callerVoiceUri);
        ringtoneUri = b.getString("FakeCallPro.ringtone", ringtoneUri);
        vibration = b.getBoolean("FakeCallPro.vibration", vibration);
        firstTime = b.getBoolean("FakeCallPro.firstTime", firstTime);
        rated = b.getBoolean("FakeCallPro.rated", rated);
        ratedLastTime = b.getLong("FakeCallPro.ratedLastTime", ratedLastTime);
    }

    /** Writes the keys MainActivity.onCreate reads, under bundle version 1, and commits them. */
    public void saveTo(SharedPreferences.Editor ed)
    {
        // Version 1 marks this key layout; the byte codes are widened to ints here, unlike in
        // toBundle.
        ed.putInt("FakeCallPro.bundleVersion", 1);
        ed.putInt("FakeCallPro.dialogCallPage", pageType);
        ed.putInt("FakeCallPro.dialogCallTrigger", triggerType);
        ed.putInt("FakeCallPro.dialogPhotoSrc", photoSource);
        ed.putInt("FakeCallPro.dialogTime", timeOption);
        ed.putInt("FakeCallPro.dialogVoice", voiceType);
        ed.putInt("FakeCallPro.triggerTime", triggerTime);
        ed.putLong("FakeCallPro.triggerDate", triggerDate);
        ed.putString("FakeCallPro.callerName", callerName);
        ed.putString("FakeCallPro.callerPhone", callerPhone);
        ed.putString("FakeCallPro.callerPhotoUri", callerPhotoUri);
        ed.putString("FakeCallPro.callerVoiceUri", callerVoiceUri);
        ed.putString("FakeCallPro.ringtone", ringtoneUri);
        ed.putBoolean("FakeCallPro.vibration", vibration);
        ed.putBoolean("FakeCallPro.firstTime", firstTime);
        ed.putBoolean("FakeCallPro.rated", rated);
        ed.putLong("FakeCallPro.ratedLastTime", ratedLastTime);
        // commit writes synchronously; its boolean result is ignored.
        ed.commit();
    }

    public void setPhoto(String uri, String path)
    {
        callerPhotoUri = uri;
        callerPhotoPath = path;
    }

    public void setVoice(String uri)
    {
        callerVoiceUri = uri;
    }

    /** The caller's photo decoded for the given width, or null when there is none or it can't be read. */
    public Bitmap loadPhoto(ContentResolver resolver, int width)
    {
        if (callerPhotoUri == null)
            return null;
        try
        {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first pass reads only the image size and allocates no pixels.
            opts.inJustDecodeBounds = true;
            try (InputStream in = openPhoto(resolver))
            {
                BitmapFactory.decodeStream(in, null, opts);
            }
            // A stream that isn't a decodable image leaves non-positive sizes, so decoding stops
            // here.
            if (opts.outWidth <= 0 || opts.outHeight <= 0)
                return null;
            // The sample doubles while the image, halved once more, would still be at least width
            // pixels wide. For outWidth 4000 and width 1000, sample 2 gives 2000 and sample 4
            // gives 1000, then 8 would give 500, so it stops at 4 and decodes 1000 pixels wide. A
            // width of 0 or less keeps the full size.
            int sample = 1;
            while (width > 0 && opts.outWidth / (sample * 2) >= width)
                sample *= 2;
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sample;
            // The stream is opened anew because the bounds pass consumed the first one.
            try (InputStream in = openPhoto(resolver))
            {
                return BitmapFactory.decodeStream(in, null, decode);
            }
        }
        catch (IOException | RuntimeException e)
        {
            return null;
        }
    }

    /**
     * A string without a scheme is opened as a file path, and anything else goes through the
     * content resolver. A null stream from the resolver becomes an IOException, so loadPhoto's
     * catch handles it.
     */
    private InputStream openPhoto(ContentResolver resolver) throws IOException
    {
        Uri uri = Uri.parse(callerPhotoUri);
        if (uri.getScheme() == null)
            return new FileInputStream(new File(callerPhotoUri));
        InputStream in = resolver.openInputStream(uri);
        if (in == null)
            throw new IOException("no stream for " + uri);
        return in;
    }

    /** A prepared player of the caller's voice, or null without a voice or when it can't be opened. */
    public MediaPlayer createPlayer(Context context, ContentResolver resolver)
    {
        // voiceType 0 means no voice, even when a URI is still stored.
        if (voiceType == 0 || callerVoiceUri == null)
            return null;
        MediaPlayer player = new MediaPlayer();
        try
        {
            player.setDataSource(context, Uri.parse(callerVoiceUri));
            // prepare blocks until the source is ready; the caller owns the returned player and
            // must release it.
            player.prepare();
            return player;
        }
        catch (IOException | RuntimeException e)
        {
            // Released on failure so the native player isn't left allocated.
            player.release();
            return null;
        }
    }

    /** The chosen ringtone, or the default one when none is chosen. */
    public Ringtone getRingtone(Context context)
    {
        Uri uri = ringtoneUri != null ? Uri.parse(ringtoneUri) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        return RingtoneManager.getRingtone(context, uri);
    }
}
