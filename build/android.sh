#!/usr/bin/env bash
# Puts the classes of the AAR dependencies on the class paths (main AARs into target/classes, the
# test-only ones into target/test-classes) and packages the app's manifest, resources and assets
# with aapt into target/resources.ap_, writing R for the app and each AAR.
set -euo pipefail
t=target
res=()
packages=()
unpack() {
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        [ "$2" = $t/test-classes ] && [ -e $t/aar/main/"$(basename "$aar")" ] && continue
        dir=$t/aar/exploded/$(basename "$aar" .aar)
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        if [ "$2" = $t/classes ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
}
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
unpack $t/aar/main $t/classes
unpack $t/aar/test $t/test-classes
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
echo "android_resource_apk=$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
