package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * @generated
 */
final public class MigrateDataDestFinishCallback implements Observable.OnSubscribe {
    final private String first ;

    final private String second ;

    final private String third ;

    static public Observable.OnSubscribe create(String first, String second, String third) {
        return new MigrateDataDestFinishCallback( first,  second,  third ) ;
    }

    private MigrateDataDestFinishCallback(String first, String second, String third) {
        this.first = first ;
        this.second = second ;
        this.third = third ;
    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity.runMigration(this.first, this.second, this.third, (Subscriber) o) ;
    }
}
