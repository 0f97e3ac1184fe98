/*
 * Declares persistence operations for any Entity type: listing, converting, saving, deleting,
 * updating, counting and querying related rows, each generic over that type.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public abstract interface GenericDao {
    public abstract <T extends Entity> int indexOf(List<T> list, Class<? extends Entity> type);

    public abstract <T extends Entity> T convert(Object value, Class<T> type);

    public abstract <T extends Entity> List<T> listAll(Class<T> type);

    /**
     * T1 is not bounded by Entity, so any object can serve as owner; only the returned rows must
     * be entities.
     */
    public abstract <T1, T2 extends Entity> List<T2> queryRelated(T1 owner, Class<T2> type, String column);

    /**
     * values is a raw Collection, so its element type is not checked at compile time; castAllTo
     * takes the same.
     */
    public abstract <T extends Entity> List<T> convertAll(Collection values, Class<T> type);

    public abstract <T extends Entity> void save(T entity);

    public abstract <T extends Entity> void saveAll(Collection<T> entities);

    public abstract <T extends Entity> void saveList(List<T> entities);

    public abstract <T extends Entity> void delete2(T entity);

    public abstract <T extends Entity> void castTo(Object value, Class<T> type);

    public abstract <T extends Entity> void deleteAll(Collection<T> entities);

    public abstract <T extends Entity> void castAllTo(Collection values, Class<T> type);

    public abstract <T extends Entity> void deleteList(List<T> entities);

    public abstract <T extends Entity> boolean tableEmpty(Class<T> type);

    public abstract <T extends Entity> int count(Collection<T> entities);

    public abstract <T extends Entity> void update2(T entity);
}
