package com.drarilia.fakecallpro.incomingcallsimulator.brileto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import core.CallInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScratchLookTest
{
    private void save(Activity a, String name) throws Exception
    {
        shadowOf(Looper.getMainLooper()).idle();
        View d = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/scr/" + name + ".png"))
        {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    @Test
    public void look() throws Exception
    {
        File photo = new File("/tmp/scr/photo.png");
        Bitmap p = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        p.eraseColor(Color.rgb(230, 160, 40));
        try (FileOutputStream o = new FileOutputStream(photo)) { p.compress(Bitmap.CompressFormat.PNG, 100, o); }
        for (int style : new int[]{0, 1, 3, 4})
            for (boolean withPhoto : new boolean[]{false, true})
            {
                CallInfo info = new CallInfo();
                info.callerName = "Anna Smith";
                info.callerPhone = "555 0101";
                info.pageType = (byte) style;
                if (withPhoto) info.callerPhotoUri = photo.getPath();
                Intent i = new Intent(RuntimeEnvironment.getApplication(), CallingScreen.class).putExtras(info.toBundle());
                save(Robolectric.buildActivity(CallingScreen.class, i).setup().get(), "calling" + style + withPhoto);
                i = new Intent(RuntimeEnvironment.getApplication(), AnsweringScreen.class).putExtras(info.toBundle());
                save(Robolectric.buildActivity(AnsweringScreen.class, i).setup().get(), "answering" + style + withPhoto);
            }
    }
}
