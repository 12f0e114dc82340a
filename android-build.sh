#!/usr/bin/env bash
# Maven runs this in generate-sources, after copy-dependencies has put the library AARs in
# target/aar/main and target/aar/test. It merges each AAR's classes.jar (and libs/*.jar) into
# target/aar/<kind>-jar/aars.jar for the compile and test class paths, runs Debian's aapt over
# stubs/res, src/main/res and every AAR's res to make R.java and target/resources.ap_, and writes
# the test_config.properties through which Robolectric loads them.
set -euo pipefail
cd "$(dirname "$0")"
T=target/aar
res_args=(-S stubs/res -S src/main/res)
extra=()
for kind in main test; do
    rm -rf "$T/$kind-x" "$T/$kind-classes" "$T/$kind-jar"
    mkdir -p "$T/$kind-x" "$T/$kind-classes" "$T/$kind-jar"
    for aar in "$T/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        d="$T/$kind-x/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$T/$kind-classes"
        done
        if [ "$kind" = main ] && [ -d "$d/res" ]; then
            res_args+=(-S "$d/res")
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
            # cardview's R is the project's own file, src/main/java/androidx/cardview/R.java.
            if [ "$pkg" != androidx.cardview ] && [ -f "$d/classes.jar" ] \
                    && unzip -p "$d/classes.jar" | grep -ac "${pkg//.//}/R\\$" > /dev/null; then
                extra+=("$pkg")
            fi
        fi
    done
    rm -rf "$T/$kind-classes/META-INF"
    jar cf "$T/$kind-jar/aars.jar" -C "$T/$kind-classes" .
done

mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" --extra-packages "$(IFS=:; echo "${extra[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_

cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.quanevo.dominiapps
PROPS
