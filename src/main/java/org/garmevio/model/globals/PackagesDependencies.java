package org.garmevio.model.globals;

import java.util.HashMap;
import java.util.Map;

/**
 * The allowed links between packages. Each value is a {@link DependencyType}: a declared
 * dependency gives its own check, a package without one gives the package default, and a package
 * not declared at all gives the global default.
 */
public class PackagesDependencies {

	/**
	 * Also the answer when the origin package is null or undeclared.
	 */
	private short defaultAccept = DependencyType.REFUSE;
	private final Map<String, Package> packages = new HashMap<>();

	public void setDefaultAccept(final short defaultAccept) {
		this.defaultAccept = defaultAccept;
	}

	/**
	 * Declaring a package again replaces it.
	 */
	public Package addPackage(final String name, final short defaultAccept) {
		final Package pack = new Package(defaultAccept);
		packages.put(name, pack);
		return pack;
	}

	/**
	 * Tells how a link from an article of origPack to an article of destPack is handled. Links
	 * inside one package are always accepted.
	 */
	public short acceptDependency(final String origPack, final String destPack) {
		// Two null packages do not count as one package; they fall through to the global default.
		if (origPack != null && origPack.equals(destPack)) {
			return DependencyType.ACCEPT;
		}
		final Package pack = origPack == null ? null : packages.get(origPack);
		if (pack == null) {
			return defaultAccept;
		}
		// A declared package answers for every destination, using its own default when it has no
		// entry for it.
		return pack.acceptDependency(destPack);
	}

	/**
	 * A package with its default check and its declared dependencies.
	 */
	public static class Package {

		private final short defaultAccept;
		private final Map<String, Short> dependencies = new HashMap<>();

		private Package(final short defaultAccept) {
			this.defaultAccept = defaultAccept;
		}

		public void addDependency(final String pack, final short accept) {
			// A second dependency on the same package replaces the first.
			dependencies.put(pack, accept);
		}

		public short acceptDependency(final String pack) {
			final Short accept = dependencies.get(pack);
			return accept == null ? defaultAccept : accept;
		}
	}
}
