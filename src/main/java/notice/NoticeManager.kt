/*
 * The app's notices between its parts: sendNotice publishes a notice's code (the home membership
 * float sends 5 once the membership is paid) to whoever subscribes to this repo in its scope.
 */
package notice

import com.didi.app.nova.skeleton.repo.Repo

class NoticeManager : Repo<Int>() {

    fun sendNotice(type: Int) {
        value = type
    }
}
