/*
 * Wraps one shared xUtils database of WarningPoint records behind static methods. creatDao must
 * run first, because every other method reads the static db field. Queries filter by parent area,
 * area, virtual flag or name fragment. Exceptions are swallowed: on failure the first three list
 * queries return null and the two name searches return an empty list.
 */
package com.quararex.thunder.query;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.quararex.thunder.tabhostactivity.WarningPoint;

import java.util.ArrayList;
import java.util.List;

public class DBUtils {
    /**
     * Shared by every static method here; it stays null until creatDao runs.
     */
    private static DbUtils db;

    /**
     * Opens the database named my_db at version 1; a second call replaces the shared handle.
     */
    public static void creatDao(Context context){
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
        config.setDbName("my_db");
        config.setDbVersion(1);

        db = DbUtils.create(config);

    }

    /**
     * A failed save is only logged and is not rethrown, so callers cannot tell whether the row was
     * written.
     */
    public static void insertWarningPoint(WarningPoint mWarningPoint){
        try {
            db.save(mWarningPoint);
        } catch (Exception e) {
            Log.i("sys", e.getMessage());
        }
    }

    /**
     * Returns only the non-virtual points under the given parent area; callers must handle a null
     * result on failure.
     */
    public static List<WarningPoint> getWarningPointList(String parentId){
        List<WarningPoint> list=null;
        try{
            Log.i("id","parentId = "+parentId);
            list = db.findAll(Selector.from(WarningPoint.class).where("parentAreaId", "=", parentId).and("isVirtual", "=", false));
        }catch (Exception e) {
        }
        return list;
    }

    public static List<WarningPoint> getAreaWarningPointList(String parentId,String areaId){
        List<WarningPoint> list=null;
        try{
            // Narrows the parent match further to a single child area, still leaving out virtual
            // points.
            list = db.findAll(Selector.from(WarningPoint.class).where("parentAreaId", "=", parentId).and("areaId", "=", areaId).and("isVirtual", "=", false));

        }catch (Exception e) {
        }
        return list;
    }

    public static List<WarningPoint> getVirtualWarningPointList(){
        List<WarningPoint> list=null;
        try{
            // Returns only the virtual points; null on failure.
            list = db.findAll(Selector.from(WarningPoint.class).where("isVirtual", "=", true));

        }catch (Exception e) {
        }
        return list;
    }

    public static List<WarningPoint> getSearchWarningPointList(String name){
        List<WarningPoint> list=new ArrayList<WarningPoint>();
        try{
            // A LIKE pattern of %name% matches any name containing the fragment, so an empty
            // fragment matches every row with a non-null name.
            list = db.findAll(Selector.from(WarningPoint.class).where("name", "like", "%"+name+"%"));

        }catch (Exception e) {
        }
        return list;
    }

    public static List<WarningPoint> getSearchRealWarningPointList(String name){
        List<WarningPoint> list=new ArrayList<WarningPoint>();
        try{
            // Same substring match, but restricted to non-virtual points.
            list = db.findAll(Selector.from(WarningPoint.class).where("name", "like", "%"+name+"%").and("isVirtual", "=", false));

        }catch (Exception e) {
        }
        return list;
    }


    /**
     * Removes every WarningPoint row; an error is only printed.
     */
    public static void clearTable(){
        try {
            db.deleteAll(WarningPoint.class );
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
