/*
 * Buffers GPS and sensor trace records as timestamped blobs in the SQLite table vdrtrace and hands
 * them back in batches. Inserts are posted as runnables to the Handler given to setHandler, so
 * nothing is written until that Handler is set. Each insert checks the row count, asks the helper
 * to trim at 60000 rows, then writes. popRecords reads the newest rows and deletes them.
 * serializeRecords parses each blob back into its protobuf type and packs them into one TraceInfo,
 * and insertOldRecords writes a batch back under its original timestamps. Database work locks on
 * this instance, and each insert or delete is reported through an internal listener that also
 * forwards to an optional external one.
 */
package com.didi.vdr.TraceSensorData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;

import com.didi.vdr.TraceInfoProtoBuf.GPSTraceInfo;
import com.didi.vdr.TraceInfoProtoBuf.SensorDataInfo;
import com.didi.vdr.TraceInfoProtoBuf.TraceInfo;
import com.squareup.wire.Wire;

import java.util.ArrayList;

class DBHandler {

    public static final String TYPE_GPS = "GPS";
    public static final String TYPE_SENSOR = "SENSOR";

    /**
     * Volatile so the double-checked locking in getInstance never exposes a half-built instance to
     * another thread.
     */
    private static volatile DBHandler instance;
    private TraceDbHelper dbHelper;
    private SQLiteDatabase database;
    private Context context;
    private Handler handler;

    private DBHandler(Context context) {
        // The application context is kept so the singleton does not pin whatever context the first
        // caller passed.
        this.context = context.getApplicationContext();
        this.dbHelper = new TraceDbHelper(this.context);
        // This single handle is used for the reads here and for every insert, delete and
        // transaction below.
        this.database = dbHelper.getReadableDatabase();
    }

    /**
     * Only the first call's context is used; later contexts are ignored once the instance exists.
     */
    static DBHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (DBHandler.class) {
                if (instance == null) {
                    instance = new DBHandler(context);
                }
            }
        }

        return instance;
    }

    public interface DBListener {
        void onInsertNewData();

        void onInsertOldData();

        void onDeleteData();
    }

    private DBListener listener;

    void setListener(DBListener listener) {
        this.listener = listener;
    }

    void insertGpsData(byte[] byteData) {
        insertRecord(TYPE_GPS, byteData);
    }

    void insertSensorData(byte[] byteData) {
        insertRecord(TYPE_SENSOR, byteData);
    }

    /**
     * Returns up to maxRecord rows, newest ts first, and then deletes the rows whose ts is among
     * that same top maxRecord set. Rows are matched by ts value, so any row sharing a timestamp
     * with a returned one is deleted as well. Select and delete run under the same lock that the
     * insert runnables take, so no insert can land between them.
     */
    ArrayList<DataWrapper> popRecords(int maxRecord) {
        synchronized (this) {
            ArrayList<DataWrapper> dataList = new ArrayList<DataWrapper>();
            /// fetch the latest traces
            String sql = "select * from vdrtrace order by ts DESC limit " + maxRecord;
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                int tsIndex = cursor.getColumnIndex("ts");
                int typeIndex = cursor.getColumnIndex("type");
                int byteDataIndex = cursor.getColumnIndex("byte_data");
                try {
                    while (cursor.moveToNext()) {
                        DataWrapper data = new DataWrapper();
                        data.ts = cursor.getLong(tsIndex);
                        data.type = cursor.getString(typeIndex);
                        data.byteData = cursor.getBlob(byteDataIndex);
                        dataList.add(data);
                    }
                } catch (SQLiteCantOpenDatabaseException e) {
                    cursor.close();
                    return new ArrayList<DataWrapper>();
                }

                cursor.close();
                String deleteSql = "delete from vdrtrace where ts in (select ts from vdrtrace order by ts DESC LIMIT "
                        + maxRecord + ");";
                database.execSQL(deleteSql);
                internalListener.onDeleteData();
                return dataList;
            }
        }
        // Reached only when rawQuery returned null.
        return new ArrayList<DataWrapper>();
    }

    /**
     * Blobs whose type is neither GPS nor SENSOR are skipped, and a blob that fails to parse is
     * dropped alone without losing the rest. An empty input still yields a TraceInfo with two
     * empty lists.
     */
    byte[] serializeRecords(ArrayList<DataWrapper> dataWrapperList) {
        TraceInfo.Builder traceBuilder = new TraceInfo.Builder();
        Wire w = new Wire();

        traceBuilder.mGpsTraceList = new ArrayList<GPSTraceInfo>();
        traceBuilder.mSensorDataInfoList = new ArrayList<SensorDataInfo>();

        for (DataWrapper wrapper : dataWrapperList) {
            try {
                if (wrapper.type.equals(TYPE_GPS)) {
                    GPSTraceInfo gpsInfo = w.parseFrom(wrapper.byteData, GPSTraceInfo.class);
                    traceBuilder.mGpsTraceList.add(gpsInfo);
                } else if (wrapper.type.equals(TYPE_SENSOR)) {
                    SensorDataInfo sensorInfo = w.parseFrom(wrapper.byteData, SensorDataInfo.class);
                    traceBuilder.mSensorDataInfoList.add(sensorInfo);
                }
            } catch (Throwable t) {
            }
        }
        /// 序列化数据
        return traceBuilder.build().toByteArray();
    }

    /**
     * Rows keep the ts they were popped with, so they sort back among newer data by their original
     * time. With no Handler set, the batch is silently dropped.
     */
    void insertOldRecords(final ArrayList<DataWrapper> dataWrapperList) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (DBHandler.this) {
                        // -1 means the count query failed, so the write is skipped rather than
                        // risk growing a table that cannot be measured.
                        if (getRecordCount() == -1) {
                            return;
                        }

                        // The count is checked once before the whole batch, so the table can pass
                        // 60000 rows by up to the batch size.
                        if (getRecordCount() >= 60000L) {
                            dbHelper.trimRecords(database);
                        }

                        // One transaction for the batch: an exception skips
                        // setTransactionSuccessful, so endTransaction rolls back every row of it.
                        database.beginTransaction();
                        try {
                            for (DataWrapper wrapper : dataWrapperList) {
                                ContentValues values = new ContentValues();
                                values.put("ts", wrapper.ts);
                                values.put("type", wrapper.type);
                                values.put("byte_data", wrapper.byteData);
                                database.insert("vdrtrace", null, values);

                                // Fired per row, inside the transaction and before the commit.
                                internalListener.onInsertOldData();
                            }
                            database.setTransactionSuccessful();
                        } catch (Exception e) {

                        } finally {
                            try {
                                // A full disk during commit is swallowed, so the batch is lost
                                // without notice.
                                database.endTransaction();
                            } catch (SQLiteFullException e) {

                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The timestamp is taken when the runnable runs on the Handler thread, not when this method is
     * called.
     */
    private void insertRecord(final String type, final byte[] byteData) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (DBHandler.this) {
                        if (getRecordCount() == -1) {
                            return;
                        }

                        if (getRecordCount() >= 60000L) {
                            dbHelper.trimRecords(database);
                        }

                        long ts = System.currentTimeMillis();

                        ContentValues values = new ContentValues();
                        values.put("ts", ts);
                        values.put("type", type);
                        values.put("byte_data", byteData);
                        database.insert("vdrtrace", null, values);

                        // Unlike the other callbacks, this one also updates the trace start time
                        // and notifies UploadManager.
                        internalListener.onInsertNewData();
                    }
                }
            });
        }
    }

    /**
     * Any failure, including a closed database, yields -1 instead of an exception. The insert
     * runnables call this while already holding the same monitor, which Java allows because the
     * lock is reentrant.
     */
    synchronized long getRecordCount() {
        try {
            SQLiteStatement statement = database.compileStatement("select count(*) from vdrtrace");
            if (statement != null){
                try {
                    long count = statement.simpleQueryForLong();
                    return count;
                } finally {
                    statement.close();
                }
            }
        }catch (Exception e){
        }

        return -1;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Non-static inner class, so each wrapper holds a reference to this DBHandler.
     */
    public final class DataWrapper {
        public long ts;
        public String type;
        public byte[] byteData;
    }

    private DBListener internalListener = new DBListener() {
        @Override
        public void onInsertNewData() {
            /// update trace's start time
            updateTraceStartTime();

            UploadManager.getInstance(context).notifyNewData();


            if (listener != null) {
                listener.onInsertNewData();
            }
        }

        @Override
        public void onInsertOldData() {
            if (listener != null) {
                listener.onInsertOldData();
            }
        }

        @Override
        public void onDeleteData() {
            if (listener != null) {
                listener.onDeleteData();
            }
        }
    };

    /**
     * 更新trace的开始时间
     */
    void updateTraceStartTime() {
        // The start time is set only while it is still 0, so the first new record after a reset
        // stamps when the trace began.
        if (VDRTraceManager.getInstance(context).getTraceStartTime() == 0) {
            VDRTraceManager.getInstance(context).setTraceStartTime(System.currentTimeMillis());
        }
    }


}
