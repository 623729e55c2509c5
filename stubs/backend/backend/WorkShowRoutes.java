// Stands in for the app's server: the paths of the work-show jobs: works library, publish, feed, detail, comment, like, forward, delete.
package backend;

final class WorkShowRoutes {
	static void install(Backend b) {
	}
}
