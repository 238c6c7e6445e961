/*
 * Keeps one UniCommonStorage per region name, creating it on first use, and forwards every typed
 * read, write, remove and clear call to that region's store. Doubles are stored as their string
 * form and parsed back on read.
 */
package com.didi.flutter.uni_storage;

import com.didi.flutter.uni_storage.config.UniCommonStorage;

import java.util.HashMap;

public class UniStorageServiceRegionImpl implements UniStorageServiceRegion
{
    /**
     * Only storageFor adds to this cache here; clear empties a region's store but leaves its entry
     * in this map.
     */
    public HashMap<String, UniCommonStorage> storages = new HashMap<>();

    /**
     * Looks up the region and creates its store with UniStoragePlugin.sContext on a miss, so two
     * calls with "a" return the same instance.
     */
    public final UniCommonStorage storageFor( String regionName )
    {
        UniCommonStorage storage = storages.get( regionName );
        if ( storage == null )
        {
            storage = new UniCommonStorage(regionName, UniStoragePlugin.sContext);
            storages.put(regionName, storage);
        }
        return storage;
    }

    public UniStorageServiceRegionImpl()
    {
        super();
    }

    @Override
    public boolean acquireBool( String regionName, String key )
    {
        return storageFor( regionName ).getBoolean( key );
    }

    @Override
    public double acquireDouble( String regionName, String key )
    {
        // A null or unparsable string makes parseDouble throw and the result stays 0; "3.5" gives
        // 3.5, "abc" gives 0.
        String valueString = storageFor( regionName ).getString( key );
        double value = 0;
        try
        {
            value = Double.parseDouble( valueString );
        }
        catch ( Exception ex)
        {
            // missing or unparsable values read as 0
        }
        return value;
    }

    @Override
    public long acquireInt( String regionName, String key )
    {
        return storageFor( regionName ).getLong( key );
    }

    @Override
    public String acquireString( String regionName, String key )
    {
        return storageFor( regionName ).getString( key );
    }

    @Override
    public void clear( String regionName )
    {
        storageFor( regionName ).clear();
    }

    @Override
    public void putBool( String regionName, String key, boolean value )
    {
        storageFor( regionName ).setBoolean( key, value );
    }

    @Override
    public void putDouble( String regionName, String key, double value )
    {
        // Concatenation uses Double.toString, so 2.0 becomes "2.0", which acquireDouble parses
        // back to the same value.
        storageFor( regionName ).setString( key, "" + value);
    }

    @Override
    public void putInt( String regionName, String key, long value )
    {
        storageFor( regionName ).setLong( key, value );
    }

    @Override
    public void putString( String regionName, String key, String value )
    {
        storageFor( regionName ).setString( key, value );
    }

    @Override
    public void remove( String regionName, String key )
    {
        storageFor( regionName ).remove( key );
    }
}
