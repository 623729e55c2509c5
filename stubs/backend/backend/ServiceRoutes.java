// Stands in for the app's server: the paths of the Service-tab jobs: studios and booking, packages, songwriting marketplace, trainings, clubs, brands, join applications.
package backend;

final class ServiceRoutes {
	static void install(Backend b) {
	}
}
