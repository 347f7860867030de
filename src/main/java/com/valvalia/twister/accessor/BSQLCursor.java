package com.valvalia.twister.accessor;

import com.valvalia.twister.BAnythingPool;

public class BSQLCursor {
  private BAnythingPool bcursor;
  private String curAlias;
  private BSQLAccessor accessor;

/**
 * The construtor.
 */
public BSQLCursor() {
  bcursor = new BAnythingPool();
}

/**
 * The construtor.
 *
 * @param statement	the affected statement (select)
 */
public BSQLCursor(String statement, String curAlias) {
  bcursor = new BAnythingPool();
  this.curAlias = curAlias;
}

/**
 * Receives the results of the cursors.
 *
 * @param pool	the pool to which the cursor will be attached.
 */
 public void fetch(BAnythingPool pool) {
  pool.appendFrom(bcursor);
}

/**
 * Assigns the results to the cursors.
 *
 * @param pool	the pool with the next cursor results.
 */
public void setPool(BAnythingPool pool) {
  bcursor.appendFrom(pool);
}

/**
 * The alias that a procedure's ":alias" argument names.
 */
public String getAlias() {
  return curAlias;
}

void attachTo(BSQLAccessor sqlAccessor) {
  accessor = sqlAccessor;
}

/**
 * Frees the cursor and unregisters its alias.
 */
public void destroy() {
  if (accessor != null)
    accessor.releaseCursor(this);
  accessor = null;
  if (bcursor != null)
    bcursor.reset();
}

}
