/*
 * Describes a Javadoc link target on top of AbstractAPI, adding the API name, kind (class, package
 * or module), path style and module. JAVASE, JAVAFX and JAVASE8 set both flags; JAVASE7 and
 * JAVASE9 to JAVASE15 set only isAnyJDKAPI. The no-argument constructor behaves like JAVASE.
 * getText builds the link label from text and member, and isResolved also accepts a link with no
 * URL when a library is known.
 */
package org.garmevio.model;

import java.net.URL;

public class XMLJavaAPI extends AbstractAPI {

	public static final short API_PATH_CLASS = 0;
	public static final short API_PATH_FULL = 1;
	public static final short API_PATH_MEMBER = 2;
	public static final short TYPE_CLASS = 0;
	public static final short TYPE_PACKAGE = 1;
	public static final short TYPE_MODULE = 21;
	private short apiType = TYPE_CLASS;
	private short apiPathType = API_PATH_CLASS;
	private String module = null;
	private boolean isJDK8API = false;
	private boolean isAnyJDKAPI = false;
	private boolean hasLibrary = false;

	public XMLJavaAPI() {
		super();
		api = "JAVASE";
		isJDK8API = true;
		isAnyJDKAPI = true;
	}

	public XMLJavaAPI(String api) {
		setAPI(api);
	}

	/**
	 * Leaves both JDK flags false.
	 */
	public XMLJavaAPI(URL location) {
		this.location = location;
	}

	private void setAPI(String api) {
		this.api = api;
		// Unlisted names keep both flags false; a null name throws NullPointerException.
		switch (api) {
		case "JAVASE":
		case "JAVAFX":
			isJDK8API = true;
			isAnyJDKAPI = true;
			break;
		case "JAVASE7":
		case "JAVASE9":
			isAnyJDKAPI = true;
			break;
		case "JAVASE8":
			isJDK8API = true;
			isAnyJDKAPI = true;
			break;
		case "JAVASE10":
			isAnyJDKAPI = true;
			break;
		case "JAVASE11":
			isAnyJDKAPI = true;
			break;
		case "JAVASE12":
			isAnyJDKAPI = true;
			break;
		case "JAVASE13":
			isAnyJDKAPI = true;
			break;
		case "JAVASE14":
			isAnyJDKAPI = true;
			break;
		case "JAVASE15":
			isAnyJDKAPI = true;
		}
	}

	@Override
	public String getDeclaration() {
		return "javadoc";
	}

	public boolean isAnyJDKAPI() {
		return isAnyJDKAPI;
	}

	public boolean isJDK8API() {
		return isJDK8API;
	}

	public void setAPIType(short apiType) {
		this.apiType = apiType;
	}

	public boolean isClassAPIType() {
		return (apiType == TYPE_CLASS);
	}

	public short getAPIType() {
		return apiType;
	}

	public void setAPIPathType(short type) {
		this.apiPathType = type;
	}

	public short getAPIPathType() {
		return apiPathType;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getModule() {
		return module;
	}

	@Override
	public String getText() {
		// With text "List": member "add(E)" gives "List.add(E)", and "(int)" gives "List(int)".
		// Member "List(int)" stays "List(int)" because the part before "(" equals the text.
		// API_PATH_MEMBER returns the member alone.
		if (member != null) {
			String memberS = member.getSimpleMember();
			if (apiPathType == API_PATH_MEMBER) {
				return memberS;
			} else if (memberS.startsWith("(")) {
				return text + memberS;
			}
			int index = memberS.indexOf('(');
			if ((index != -1) && (memberS.length() > index - 1)) {
				String method = memberS.substring(0, index);
				if (method.equals(text)) {
					return memberS;
				}
				return text + "." + memberS;
			} else {
				return text + "." + memberS;
			}
		}
		return text;
	}

	public boolean hasLibrary() {
		// JDK 8 APIs count as having a library even when bind passed false.
		return hasLibrary || isJDK8API;
	}

	@Override
	public boolean isResolved() {
		return (isResolved && ((url != null) || hasLibrary()));
	}

	public void bind(URL url, String text, String altText, boolean hasLibrary) {
		super.bind(url, text, altText);
		this.hasLibrary = hasLibrary;
	}

}
