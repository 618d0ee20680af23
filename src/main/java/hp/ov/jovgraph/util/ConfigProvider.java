package hp.ov.jovgraph.util;

/**
 *  A ConfigProvider maintains collections of properties for its client. Arbitrary strings
 *  are used to name the properties. A method allows getting properties by name.
 */
public interface ConfigProvider
{

	/**
	 *  Return the value of a property given a string name. The value returned by this
	 *  method is opaque - it may have no particular interpretation and will depend on
	 *  external users to understand the meaning of values returned by this method.
	 * @param property The name of the property whose value to return
	 * @return The value of the given property represented as an Object.
	 */
	public Object provideProperty(String property);

	/**
	 *  Return the value of a sub-property given a string name and an integer 'index'. The
	 *  value returned by this method is opaque - it may have no particular interpretation
	 *  and will depend on external users to understand the meaning of values returned by
	 *  this method.
	 * @param property The name of the property whose value to return
	 * @return The value of the given property represented as an Object.
	 */
	public Object provideProperty(String property, int index);

	/**
	 *  Return an String[][] array describing the set of properties supported by the
	 *  ConfigProvider. The name of each property is the first element of the second array
	 *  (i.e. result[i][0] returns the name of a property). The description of the property
	 *  is the second element of the second array (i.e. result[i][1] returns descriptive
	 *  text about the property, intended for display to users).
	 */
	public String[][] providePropertyInfo();
}
