/* DroidAR的util.EfficientList的替身(stand-in): 只作为Container.getAllItems()的返回类型 */
package util;

/**
 * Has no members, while DroidAR's list stores and returns elements.
 */
public class EfficientList<T> {
}
