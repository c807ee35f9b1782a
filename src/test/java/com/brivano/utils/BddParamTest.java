/*
 * Writes every setting through BddParam, closes the database, then reopens param.db under another
 * ANDROID_ID and reads each setting back. Every value must therefore be stored in the file, not
 * only kept in the object.
 */
package com.brivano.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.google.gson.Gson;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BddParamTest {

    private static void androidId(Application app, String id) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void chaqueReglageResteApresUnRedemarrage() {
        Application app = RuntimeEnvironment.getApplication();
        androidId(app, "premier");
        SQLiteDatabase db = app.openOrCreateDatabase("param.db", 0, null);
        // The table must be created with getCreateSql before the first BddParam; when reopened,
        // the file already has it.
        db.execSQL(BddParam.getCreateSql());
        BddParam p = new BddParam(db);
        assertEquals(0, p.getIdInterneRadioCourante());
        // setPosition stores what getIdInterneRadioCourante later returns, 7 here, against 0 on a
        // fresh table.
        p.setPosition(7);
        p.AddNbLaunch();
        // One plain increment plus 3 gives the 4 read back after reopening.
        p.AddNbLaunch(3);
        p.setNomCatSub("Jazz");
        p.setFiltreLike(true);
        p.setRatingDone(true);
        p.setSearchText("rock");
        p.setDateMajRadio("115");
        p.setDatePub();
        p.setCookieMessage();
        assertEquals("premier", p.getIdentifiant(app));
        p.setListeRadio(new Gson().fromJson("{RADIOS:[{NOM:'Radio Malmö',LIKED:true}]}", JsonData.class));
        p.setDataPageAjout(new Gson().fromJson("{CATEGORIES:[{ID_INTERNE:4,NOM:'Jazz'}]}", JsonDataNeedsPageAjoutRadio.class));
        db.close();

        // The id is now "second", yet getIdentifiant still returns "premier", so the first
        // identifier read is kept.
        androidId(app, "second");
        p = new BddParam(app.openOrCreateDatabase("param.db", 0, null));
        assertEquals(7, p.getIdInterneRadioCourante());
        assertEquals(4, p.getNbLaunch());
        assertTrue(!p.isAdsRemoved() && p.isFiltreLiked() && p.isRatingDone() && p.isCookieMessageDone());
        assertEquals("Jazz", p.getNomCatSub());
        assertEquals("rock", p.getSearchText());
        assertEquals("115", p.getDateMajRadio());
        assertEquals(p.generateDateMajRadio(), p.getDatePub());
        assertEquals("premier", p.getIdentifiant(app));
        JsonData data = p.getJsonData();
        assertTrue(data.RADIOS[0].isLiked());
        assertEquals("Radio Malmö", data.RADIOS[0].getNom());
        // PARAMETRES was absent from the stored JSON, yet LIKE_NB_LAUNCH_REPEAT reads 20, a value
        // filled in when it is missing.
        assertEquals(20, data.PARAMETRES.getLIKE_NB_LAUNCH_REPEAT());
        assertEquals("Jazz", p.getDataPageAjout().CATEGORIES[0].getNOM());
    }
}
