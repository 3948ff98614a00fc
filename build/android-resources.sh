#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies that
# maven-dependency-plugin copied to target/aar, puts their classes.jar on the class path
# (target/classes for main code, target/aar/test-classes for test-only AARs), and runs
# Debian's aapt over the app's res/ and the AARs' res/ to write R.java (the app's and each
# library package's) and the resource apk that Robolectric loads (target/android-test-config).
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
aar=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$aar/test-classes" "$target/generated-sources/r" "$target/android-test-config/com/android/tools"

res_args=(-S src/main/res)
packages=()
for file in "$aar"/*.aar; do
    name=$(basename "$file" .aar)
    dir=$aar/unpacked/$name
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$file" -d "$dir"
    case "$name" in
        androidx.test.*) classes=$aar/test-classes ;;
        *) classes=$target/classes ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    # androidx core (loaded by Firebase) repeats support-compat's attributes: classes only
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ $name != androidx.core.* ]]; then
        res_args+=(-S "$dir/res")
        package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        # a library R that the sources already hold is not generated again
        if [ -n "$package" ] && [ ! -f "src/main/java/${package//.//}/R.java" ]; then
            packages+=("$package")
        fi
    fi
done

rm -rf "$target/classes/META-INF" "$aar/test-classes/META-INF"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
apk=$PWD/$target/android-test-config/resources.ap_
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$apk" \
    ${extra:+--extra-packages "$extra"}

cat > "$target/android-test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=com.valreren.app
PROPS
