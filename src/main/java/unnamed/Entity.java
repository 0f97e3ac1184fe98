/*
 * Marker interface bounding the DAO type parameters; adds nothing to Serializable.
 */
package unnamed;

import java.io.Serializable;

public abstract interface Entity extends Serializable {
}
