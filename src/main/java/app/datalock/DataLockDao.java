/*
 * Declares no methods; DataLockDaoImpl implements it and defines its queries itself as public
 * methods.
 */
package app.datalock;

public interface DataLockDao {
}
