package unnamed;

/**
 * @generated
 */
final public class MigrateDataDestFinishCallback implements clb.a {
    final private String first ;

    final private String second ;

    final private String third ;

    static public clb.a create(String first, String second, String third) {
        return new MigrateDataDestFinishCallback( first,  second,  third ) ;
    }

    private MigrateDataDestFinishCallback(String first, String second, String third) {
        this.first = first ;
        this.second = second ;
        this.third = third ;
    }

    @Override
    public void a(Object o) {
        com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity.startMigration(this.first, this.second, this.third, (ResultEmitter) o) ;
    }
}
